/*
 * Stand-in replacement for the Reprint fingerprint library (com.github.ajalt.reprint), not served
 * by any registry: the listener an authentication reports to. Written from this app's callers.
 */
package com.github.ajalt.reprint.core;

public interface AuthenticationListener {

    /** A registered fingerprint was recognised. */
    void onSuccess(int moduleTag);

    /**
     * The authentication failed. When {@code fatal} is true the sensor stopped listening; when
     * false it keeps listening for another try.
     */
    void onFailure(AuthenticationFailureReason failureReason, boolean fatal,
                   CharSequence errorMessage, int moduleTag, int errorCode);
}
