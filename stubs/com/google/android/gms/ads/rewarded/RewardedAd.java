/*
 * Stand-in for the mobile ads SDK's rewarded ad (play-services-ads is not served here): there is
 * no ad network, so loadAd reports a failed load (no fill, code 3) on the main Looper, as the SDK
 * does, and the ad never becomes ready to show. Only the members the app calls.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {

    /** The SDK's show error for an ad that has not loaded. */
    private static final int ERROR_CODE_NOT_READY = 2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Context and ad unit id are ignored, since nothing is requested.
     */
    public RewardedAd(Context context, String adUnitId) {
    }

    public void loadAd(AdRequest adRequest, final RewardedAdLoadCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onRewardedAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    /** Nothing ever loads, so showing always fails with "not ready". */
    public void show(Activity activity, final RewardedAdCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onRewardedAdFailedToShow(ERROR_CODE_NOT_READY);
            }
        });
    }
}
