/*
 * Stand-in for the mobile ads SDK's banner listener (play-services-ads is not served here).
 * With no ad network only onAdFailedToLoad is ever called (see AdView).
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
