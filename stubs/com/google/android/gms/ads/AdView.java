/*
 * Stand-in for the mobile ads SDK (play-services-ads), which no registry here serves: there is no
 * ad network, so this banner never fills. loadAd reports "no fill" to the listener on the main
 * Looper, as the SDK reports a failed load; the view stays empty. Only the members the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** With setAdListener, lets Kotlin callers write adView.adListener = ... */
    public AdListener getAdListener() {
        return adListener;
    }

    /** Nothing is fetched: the listener set at this moment hears that no ad filled. */
    public void loadAd(AdRequest adRequest) {
        final AdListener listener = adListener;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            });
        }
    }

    /** Nothing ever loads, so no load is in progress once loadAd has returned. */
    public boolean isLoading() {
        return false;
    }
}
