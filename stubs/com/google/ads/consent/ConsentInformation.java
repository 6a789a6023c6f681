/*
 * Stand-in for the ads consent SDK's ConsentInformation (the consent SDK is not served here). No
 * network, so the location is unknown (treated like the EEA); the status is kept in
 * SharedPreferences, UNKNOWN until a consent form closes with a choice.
 */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    private static final String PREFS_NAME = "consent_information_stand_in";
    private static final String KEY_STATUS = "consent_status";

    private static ConsentInformation instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ConsentInformation(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        // A new application context (each Robolectric test has its own) gets a new instance.
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new ConsentInformation(context);
        }
        return instance;
    }

    /** Reports the stored status on the main Looper, as the SDK does after its network call. */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        // publisherIds is ignored and no network call is made, so the update always succeeds,
        // unlike the SDK, which can call onFailedToUpdateConsentInfo.
        final ConsentStatus status =
                ConsentStatus.valueOf(prefs().getString(KEY_STATUS, ConsentStatus.UNKNOWN.name()));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdated(status);
            }
        });
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        // Always true here, while the SDK answers from the location its last update fetched.
        return true;
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        prefs().edit().putString(KEY_STATUS, consentStatus.name()).apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
