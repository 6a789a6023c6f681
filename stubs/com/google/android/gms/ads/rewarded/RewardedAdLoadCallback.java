/*
 * Stand-in for the mobile ads SDK's rewarded-ad load callback (play-services-ads is not served
 * here). With no ad network only onRewardedAdFailedToLoad is ever called (see RewardedAd).
 */
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {

    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
