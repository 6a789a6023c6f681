/*
 * Stand-in for the ads consent SDK (com.google.android.ads.consent), which no registry here
 * serves: the consent statuses the app handles.
 */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
