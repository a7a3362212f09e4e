/*
 * Reads and writes the manually selected banner, interstitial and clip ad provider names in the ad
 * manager's shared preferences, one key per ad type. A reset writes "Grid defined", the same value
 * the getters return for an unset key, so a reset key reads back like one never set.
 */
package com.ixtenix.talkingfriends.tests;

import com.ixtenix.talkingfriends.ad.AdManager;

public class AutomaticTesting {

    private static final String default_value = "Grid defined";

    public static void resetSelectedInterstitialProvider() {
        // apply() writes to disk asynchronously, but the in-memory preferences change at once, so
        // an immediate get sees the new value.
        AdManager.getAdManagerCallback().getPreferences().edit().putString("interstitialProvidersManualList", default_value).apply();
    }

    public static void resetSelectedBannerProvider() {
        AdManager.getAdManagerCallback().getPreferences().edit().putString("bannerProvidersManualList", default_value).apply();
    }

    public static void resetSelectedClipProvider() {
        AdManager.getAdManagerCallback().getPreferences().edit().putString("clipProvidersManualList", default_value).apply();
    }

    public static void setSelectedInterstitialProvider(String provider) {
        AdManager.getAdManagerCallback().getPreferences().edit().putString("interstitialProvidersManualList", provider).apply();
    }

    public static String getSelectedBannerProvider() {
        return AdManager.getAdManagerCallback().getPreferences().getString("bannerProvidersManualList", default_value);
    }

    /**
     * Unlike the other members, this getter and the interstitial one are instance methods, so
     * calling them needs an AutomaticTesting object.
     */
    public String getSelectedClipProvider() {
        return AdManager.getAdManagerCallback().getPreferences().getString("clipProvidersManualList", default_value);
    }

    public String getSelectedInterstitialProvider() {
        return AdManager.getAdManagerCallback().getPreferences().getString("interstitialProvidersManualList", default_value);
    }

    public static void setSelectedBannerProvider(String provider) {
        AdManager.getAdManagerCallback().getPreferences().edit().putString("bannerProvidersManualList", provider).apply();
    }

    public static void setSelectedClipProvider(String provider) {
        AdManager.getAdManagerCallback().getPreferences().edit().putString("clipProvidersManualList", provider).apply();
    }

}
