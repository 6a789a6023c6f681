/*
 * Stand-in for the ads consent SDK's update listener (the consent SDK is not served here). With
 * no network the update always succeeds with the stored status (see ConsentInformation).
 */
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {

    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
