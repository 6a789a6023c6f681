/*
 * Stand-in for the mobile ads SDK's AdMob mediation adapter (play-services-ads is not served
 * here). The app only uses the class as the key of a network extras bundle, so it is empty.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
