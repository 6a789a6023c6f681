/*
 * Stand-in for the mobile ads SDK's ad request (play-services-ads is not served here). No ad
 * network reads it, so the network extras the app adds (the "npa" flag) are not kept.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {

    /** The SDK's code for "the request succeeded but no ad was returned". */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
