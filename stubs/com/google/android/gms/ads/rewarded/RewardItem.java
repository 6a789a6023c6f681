/*
 * Stand-in for the mobile ads SDK's reward item (play-services-ads is not served here). The app
 * only receives it; with no ad network no reward is ever granted, so it has no members.
 */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
