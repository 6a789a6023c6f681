/*
 * Stand-in for the mobile ads SDK's rewarded-ad show callback (play-services-ads is not served
 * here). With no ad network only onRewardedAdFailedToShow can be called (see RewardedAd).
 */
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {

    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }

    public abstract void onUserEarnedReward(RewardItem reward);

    public void onRewardedAdFailedToShow(int errorCode) {
    }
}
