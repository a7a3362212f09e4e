package com.ixtenix.inventory.navidad.core;

import com.ixtenix.inventory.api.core.AdUnits;
import com.ixtenix.inventory.navidad.o7.be.AdSelectionIds;

/**
 * The ad selectors, each known to the config by its selector id and the ad type id of its unit
 * ("banner", "interstitial", "video", "gamewall", "mrec", "gamewall-grid", "splashscreen", "dreambubble").
 */
public enum AdSelectors {
    // The news units' waterfalls over interstitial adapters; first, so that the interstitial's
    // own waterfall below is the one found by its (selector id, ad type id) pair.
    AUTO_NEWS_WATERFALL(AdSelectionIds.WATERFALL, "interstitial", AdUnits.DEFAULT_AUTO_NEWS),
    MANUAL_NEWS_WATERFALL(AdSelectionIds.WATERFALL, "interstitial", AdUnits.DEFAULT_MANUAL_NEWS),
    BANNER_WATERFALL(AdSelectionIds.WATERFALL, "banner", AdUnits.DEFAULT_BANNER),
    INTERSTITIAL_WATERFALL(AdSelectionIds.WATERFALL, "interstitial", AdUnits.DEFAULT_INTERSTITIAL),
    REWARDED_VIDEO_WATERFALL(AdSelectionIds.WATERFALL, "video", AdUnits.DEFAULT_REWARDED),
    NATIVE_WATERFALL(AdSelectionIds.WATERFALL, "gamewall", AdUnits.DEFAULT_NATIVE),
    BANNER_HB_WATERFALL("hb-waterfall", "banner", AdUnits.DEFAULT_BANNER),
    INTERSTITIAL_HB_WATERFALL("hb-waterfall", "interstitial", AdUnits.DEFAULT_INTERSTITIAL),
    REWARDED_VIDEO_BRARERO("brarero", "video", AdUnits.DEFAULT_REWARDED),
    NATIVE_BRARERO("brarero", "gamewall", AdUnits.DEFAULT_NATIVE),
    BANNER_PRELOADABLE_WATERFALL_01("preloadable-waterfall-01", "banner", AdUnits.DEFAULT_BANNER),
    INTERSTITIAL_PRELOADABLE_WATERFALL_01("preloadable-waterfall-01", "interstitial", AdUnits.DEFAULT_INTERSTITIAL),
    REWARDED_VIDEO_PRELOADABLE_WATERFALL_01("preloadable-waterfall-01", "video", AdUnits.DEFAULT_REWARDED),
    NATIVE_PRELOADABLE_WATERFALL_01("preloadable-waterfall-01", "gamewall", AdUnits.DEFAULT_NATIVE),
    MREC_WATERFALL(AdSelectionIds.WATERFALL, "mrec", AdUnits.DEFAULT_MREC),
    GAME_WALL_GRID_WATERFALL(AdSelectionIds.WATERFALL, "gamewall-grid", AdUnits.DEFAULT_NATIVE),
    SPLASH_WATERFALL(AdSelectionIds.WATERFALL, "splashscreen", AdUnits.DEFAULT_SPLASH),
    HOT_SPLASH_WATERFALL(AdSelectionIds.WATERFALL, "splashscreen", AdUnits.HOT_SPLASH),
    DREAM_BUBBLE_WATERFALL(AdSelectionIds.WATERFALL, "dreambubble", AdUnits.DEFAULT_DREAM_BUBBLE);

    private final String beSelectorId;
    private final String beAdTypeId;
    private final AdUnits adUnitType;

    AdSelectors(String beSelectorId, String beAdTypeId, AdUnits adUnitType) {
        this.beSelectorId = beSelectorId;
        this.beAdTypeId = beAdTypeId;
        this.adUnitType = adUnitType;
    }

    public String getBeSelectorId() {
        return beSelectorId;
    }

    public String getBeAdTypeId() {
        return beAdTypeId;
    }

    public AdUnits getAdUnitType() {
        return adUnitType;
    }
}
