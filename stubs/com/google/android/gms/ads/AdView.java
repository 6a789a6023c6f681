/*
 * Stand-in for the mobile ads SDK (play-services-ads), which no registry here serves: there is no
 * ad network, so this banner never fills and stays empty. Only the members the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    /**
     * The id is ignored, while the SDK's AdView throws if it is set twice.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /** Nothing is fetched, so nothing fills. */
    public void loadAd(AdRequest adRequest) {
    }

    /** Nothing ever loads, so no load is in progress once loadAd has returned. */
    public boolean isLoading() {
        return false;
    }
}
