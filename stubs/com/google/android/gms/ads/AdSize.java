/*
 * Stand-in for the mobile ads SDK's ad size (play-services-ads is not served here): the one size
 * the app asks for.
 */
package com.google.android.gms.ads;

public final class AdSize {

    /**
     * Carries no dimensions, unlike the SDK's BANNER, which is 320x50.
     */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
