/*
 * Stand-in replacement for the Reprint fingerprint library (com.github.ajalt.reprint), not served
 * by any registry: fingerprint checks and authentication handed on to Android's
 * FingerprintManager (under Robolectric its shadow plays the sensor).
 */
package com.github.ajalt.reprint.core;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

@SuppressWarnings("deprecation") // FingerprintManager is what Robolectric shadows
public final class Reprint {

    /** Module tag reported with every result: the platform fingerprint module. */
    public static final int MODULE_TAG = 1;

    private static Context appContext;
    private static CancellationSignal cancellationSignal;

    private Reprint() {
    }

    /** Keeps the application context; without it, hardware counts as absent. */
    public static void initialize(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    private static FingerprintManager manager() {
        if (appContext == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return null;
        try {
            return appContext.getSystemService(FingerprintManager.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** True if the device has a usable fingerprint sensor. */
    public static boolean isHardwarePresent() {
        FingerprintManager fm = manager();
        try {
            return fm != null && fm.isHardwareDetected();
        } catch (SecurityException e) {
            return false;
        }
    }

    /** True if the sensor is present and at least one fingerprint is enrolled. */
    public static boolean hasFingerprintRegistered() {
        FingerprintManager fm = manager();
        try {
            return fm != null && fm.isHardwareDetected() && fm.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * Starts listening for a finger; the result goes to {@code listener}. A running
     * authentication is cancelled first.
     */
    public static void authenticate(final AuthenticationListener listener) {
        cancelAuthentication();
        FingerprintManager fm = manager();
        if (!isHardwarePresent()) {
            listener.onFailure(AuthenticationFailureReason.NO_HARDWARE, true,
                    "No fingerprint hardware", MODULE_TAG, 0);
            return;
        }
        if (!hasFingerprintRegistered()) {
            listener.onFailure(AuthenticationFailureReason.NO_FINGERPRINTS_REGISTERED, true,
                    "No fingerprints registered", MODULE_TAG, 0);
            return;
        }
        final CancellationSignal signal = new CancellationSignal();
        cancellationSignal = signal;
        FingerprintManager.AuthenticationCallback callback =
                new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                if (signal.isCanceled()) return;
                finished(signal);
                listener.onSuccess(MODULE_TAG);
            }

            @Override
            public void onAuthenticationFailed() {
                if (signal.isCanceled()) return;
                listener.onFailure(AuthenticationFailureReason.AUTHENTICATION_FAILED, false,
                        "Fingerprint not recognized", MODULE_TAG, 0);
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                if (signal.isCanceled()) return;
                listener.onFailure(AuthenticationFailureReason.SENSOR_FAILED, false,
                        helpString, MODULE_TAG, helpCode);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // An error after our own cancel is the cancel itself, not a failure to report.
                if (signal.isCanceled()) return;
                finished(signal);
                listener.onFailure(reasonForError(errorCode), true, errString, MODULE_TAG,
                        errorCode);
            }
        };
        try {
            fm.authenticate(null, signal, 0, callback, null);
        } catch (SecurityException e) {
            finished(signal);
            listener.onFailure(AuthenticationFailureReason.HARDWARE_UNAVAILABLE, true,
                    e.getMessage(), MODULE_TAG, 0);
        }
    }

    /** Stops a running authentication; its listener is not called afterwards. */
    public static void cancelAuthentication() {
        CancellationSignal signal = cancellationSignal;
        cancellationSignal = null;
        if (signal != null && !signal.isCanceled()) signal.cancel();
    }

    private static void finished(CancellationSignal signal) {
        if (cancellationSignal == signal) cancellationSignal = null;
    }

    private static AuthenticationFailureReason reasonForError(int errorCode) {
        switch (errorCode) {
            case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
            case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT:
                return AuthenticationFailureReason.LOCKED_OUT;
            case FingerprintManager.FINGERPRINT_ERROR_TIMEOUT:
                return AuthenticationFailureReason.TIMEOUT;
            case FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE:
            case FingerprintManager.FINGERPRINT_ERROR_HW_NOT_PRESENT:
                return AuthenticationFailureReason.HARDWARE_UNAVAILABLE;
            case FingerprintManager.FINGERPRINT_ERROR_NO_FINGERPRINTS:
                return AuthenticationFailureReason.NO_FINGERPRINTS_REGISTERED;
            default:
                return AuthenticationFailureReason.UNKNOWN;
        }
    }
}
