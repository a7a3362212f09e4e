/*
 * Builds ad selector instances from backend configuration. A static table, filled once from every
 * AdSelectors constant, maps a backend selector id and backend ad type id to a constant;
 * convertFromBeToType reads it, and createInstance switches on the constant to a builder method.
 * Each builder reads the selector timeout in seconds from the selector config. The header-bidding
 * and preloadable selectors also receive one of the four storage controllers held by this factory,
 * chosen by ad format, while the default waterfall selectors receive none.
 */
package com.ixtenix.inventory.navidad.core.factories;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;
import com.ixtenix.inventory.navidad.ads.banners.defaultad.DefaultBannerAdUnitResult;
import com.ixtenix.inventory.navidad.ads.banners.defaultad.DefaultBannerWaterfallAdSelector;
import com.ixtenix.inventory.navidad.ads.banners.hb.BannerPreloadableWaterfall01AdSelector;
import com.ixtenix.inventory.navidad.ads.banners.hb.DefaultBannerHbWaterfallAdSelector;
import com.ixtenix.inventory.navidad.ads.interstitials.defaultad.DefaultInterstitialAdUnitResult;
import com.ixtenix.inventory.navidad.ads.interstitials.defaultad.DefaultInterstitialWaterfallAdSelector;
import com.ixtenix.inventory.navidad.ads.interstitials.hb.DefaultInterstitialHbWaterfallAdSelector;
import com.ixtenix.inventory.navidad.ads.interstitials.hb.InterstitialPreloadableWaterfall01AdSelector;
import com.ixtenix.inventory.navidad.ads.natives.defaultad.DefaultNativeAdUnitResult;
import com.ixtenix.inventory.navidad.ads.natives.defaultad.DefaultNativeWaterfallAdSelector;
import com.ixtenix.inventory.navidad.ads.natives.hb.DefaultNativeHbWaterfallAdSelector;
import com.ixtenix.inventory.navidad.ads.natives.hb.NativePreloadableWaterfall01AdSelector;
import com.ixtenix.inventory.navidad.ads.rewarded.defaultad.DefaultRewardedAdUnitResult;
import com.ixtenix.inventory.navidad.ads.rewarded.defaultad.DefaultRewardedWaterfallAdSelector;
import com.ixtenix.inventory.navidad.ads.rewarded.hb.DefaultRewardedHbWaterfallAdSelector;
import com.ixtenix.inventory.navidad.ads.rewarded.hb.RewardedPreloadableWaterfall01AdSelector;
import com.ixtenix.inventory.navidad.core.AdSelectors;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.selection.AdSelector;
import com.ixtenix.inventory.navidad.core.storage.AdStorageController;
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig;

public class AdSelectorFactory {

    /* Default ad storage controllers */
    private AdStorageController<DefaultBannerAdUnitResult> defaultBannerRtbAdStorageController;
    private AdStorageController<DefaultInterstitialAdUnitResult> defaultInterstitialRtbAdStorageController;
    private AdStorageController<DefaultRewardedAdUnitResult> defaultRewardedRtbAdStorageController;
    private AdStorageController<DefaultNativeAdUnitResult> defaultNativeRtbAdStorageController;

    /**
     * Row key is the backend selector id and column key the backend ad type id, so one selector id
     * can map to different constants per ad type. It is static, so every factory instance shares
     * it.
     */
    private static Table<String, String, AdSelectors> selectorIdBeTypeIdIndex = HashBasedTable.create();

    static {
        // Filled in enum declaration order; if two constants share the same id pair, the later one
        // replaces the earlier, since a table holds one value per row and column.
        for (AdSelectors selector : AdSelectors.values()) {
            selectorIdBeTypeIdIndex.put(selector.getBeSelectorId(), selector.getBeAdTypeId(), selector);
        }
    }

    /**
     * Leaves all four storage controllers null, so header-bidding and preloadable selectors built
     * by this instance are handed null controllers; only the default waterfall builders do not use
     * them.
     */
    public AdSelectorFactory() {
        // Do nothing.
    }

    /**
     * Each controller is shared: the header-bidding and preloadable selectors of the same format
     * are given the same instance.
     */
    public AdSelectorFactory(AdStorageController<DefaultBannerAdUnitResult> defaultBannerRtbAdStorageController,
                             AdStorageController<DefaultInterstitialAdUnitResult> defaultInterstitialRtbAdStorageController,
                             AdStorageController<DefaultRewardedAdUnitResult> defaultRewardedRtbAdStorageController,
                             AdStorageController<DefaultNativeAdUnitResult> defaultNativeRtbAdStorageController) {
        this.defaultBannerRtbAdStorageController = defaultBannerRtbAdStorageController;
        this.defaultInterstitialRtbAdStorageController = defaultInterstitialRtbAdStorageController;
        this.defaultRewardedRtbAdStorageController = defaultRewardedRtbAdStorageController;
        this.defaultNativeRtbAdStorageController = defaultNativeRtbAdStorageController;
    }

    /**
     * Looks up the constant for a pair of backend ids and throws IllegalStateException instead of
     * returning null when the pair is not registered. For example, a known selector id paired with
     * an ad type id it was never declared with still fails, because both keys must match one cell.
     */
    public static AdSelectors convertFromBeToType(String beAdSelectorId, String beAdTypeId) {
        AdSelectors result = selectorIdBeTypeIdIndex.get(beAdSelectorId, beAdTypeId);
        if (null == result) {
            throw new IllegalStateException(
                    String.format("No adSelector registered for BE ids [beSeletorId: %s, beTypeId: %s]", beAdSelectorId, beAdTypeId));
        } else {
            return result;
        }
    }

    /**
     * Maps each constant to its builder; the two BRARERO constants go to the header-bidding
     * rewarded and native builders. A constant with no case here reaches the default branch and
     * throws IllegalStateException, so adding a constant to AdSelectors needs a matching case. A
     * null selectorId fails before any branch is chosen, as switching on a null enum throws
     * NullPointerException.
     */
    public AdSelector createInstance(AdSelectors selectorId, TaskExecutorService taskExecutorService, NavidAdConfig.AdSelectorConfig config) {
        switch (selectorId) {
            case BANNER_WATERFALL:
                return getDefaultBannerWaterfallAdSelector(taskExecutorService, config);
            case INTERSTITIAL_WATERFALL:
                return getDefaultInterstitialWaterfallAdSelector(taskExecutorService, config);
            case REWARDED_VIDEO_WATERFALL:
                return getDefaultRewardedWaterfallAdSelector(taskExecutorService, config);
            case NATIVE_WATERFALL:
                return getDefaultNativeWaterfallAdSelector(taskExecutorService, config);
            case BANNER_HB_WATERFALL:
                return getHbBannerWaterfallAdSelector(taskExecutorService, config);
            case INTERSTITIAL_HB_WATERFALL:
                return getHbInterstitialWaterfallAdSelector(taskExecutorService, config);
            case REWARDED_VIDEO_BRARERO:
                return getHbRewardedWaterfallAdSelector(taskExecutorService, config);
            case NATIVE_BRARERO:
                return getHbNativeWaterfallAdSelector(taskExecutorService, config);
            case BANNER_PRELOADABLE_WATERFALL_01:
                return getBannerPreloadableWaterfall01AdSelector(taskExecutorService, config);
            case INTERSTITIAL_PRELOADABLE_WATERFALL_01:
                return getInterstitialPreloadableWaterfall01AdSelector(taskExecutorService, config);
            case REWARDED_VIDEO_PRELOADABLE_WATERFALL_01:
                return getRewardedPreloadableWaterfall01AdSelector(taskExecutorService, config);
            case NATIVE_PRELOADABLE_WATERFALL_01:
                return getNativePreloadableWaterfall01AdSelector(taskExecutorService, config);
            default:
                throw new IllegalStateException(String.format("There is no ad selector class available for %s enum.", selectorId.toString()));
        }
    }

    /**
     * Shares the banner storage controller with getHbBannerWaterfallAdSelector, so selectors of
     * both kinds built by one factory work on the same controller.
     */
    public BannerPreloadableWaterfall01AdSelector getBannerPreloadableWaterfall01AdSelector(TaskExecutorService taskExecutorService,
                                                                                            NavidAdConfig.AdSelectorConfig config) {
        int selectorTimeoutSecs = config.getSelectorTimeoutSecs();
        return new BannerPreloadableWaterfall01AdSelector(defaultBannerRtbAdStorageController, taskExecutorService, selectorTimeoutSecs);
    }

    /**
     * Default waterfall selectors take no storage controller, so they do not depend on which
     * constructor built this factory.
     */
    public DefaultBannerWaterfallAdSelector getDefaultBannerWaterfallAdSelector(TaskExecutorService taskExecutorService,
                                                                                 NavidAdConfig.AdSelectorConfig config) {
        int selectorTimeoutSecs = config.getSelectorTimeoutSecs();
        return new DefaultBannerWaterfallAdSelector(taskExecutorService, selectorTimeoutSecs);
    }

    /**
     * Protected, unlike the banner builder, so outside its package only subclasses can call or
     * override it; createInstance still reaches it.
     */
    protected DefaultInterstitialWaterfallAdSelector getDefaultInterstitialWaterfallAdSelector(TaskExecutorService taskExecutorService,
                                                                                                NavidAdConfig.AdSelectorConfig config) {
        int selectorTimeoutSecs = config.getSelectorTimeoutSecs();
        return new DefaultInterstitialWaterfallAdSelector(taskExecutorService, selectorTimeoutSecs);
    }

    /**
     * Same shape as the interstitial builder: only the executor and the timeout are passed.
     */
    protected DefaultNativeWaterfallAdSelector getDefaultNativeWaterfallAdSelector(TaskExecutorService taskExecutorService,
                                                                                   NavidAdConfig.AdSelectorConfig config) {
        int selectorTimeoutSecs = config.getSelectorTimeoutSecs();
        return new DefaultNativeWaterfallAdSelector(taskExecutorService, selectorTimeoutSecs);
    }

    /**
     * Same shape as the interstitial builder: only the executor and the timeout are passed.
     */
    protected DefaultRewardedWaterfallAdSelector getDefaultRewardedWaterfallAdSelector(TaskExecutorService taskExecutorService,
                                                                                       NavidAdConfig.AdSelectorConfig config) {
        int selectorTimeoutSecs = config.getSelectorTimeoutSecs();
        return new DefaultRewardedWaterfallAdSelector(taskExecutorService, selectorTimeoutSecs);
    }

    /**
     * Passes the banner storage controller held by this factory, which is null if the no-argument
     * constructor was used.
     */
    public DefaultBannerHbWaterfallAdSelector getHbBannerWaterfallAdSelector(TaskExecutorService taskExecutorService,
                                                                              NavidAdConfig.AdSelectorConfig config) {
        int selectorTimeoutSecs = config.getSelectorTimeoutSecs();
        return new DefaultBannerHbWaterfallAdSelector(defaultBannerRtbAdStorageController, taskExecutorService, selectorTimeoutSecs);
    }

    /**
     * Uses the interstitial controller, the same one handed to the preloadable interstitial
     * selector.
     */
    public DefaultInterstitialHbWaterfallAdSelector getHbInterstitialWaterfallAdSelector(TaskExecutorService taskExecutorService,
                                                                                         NavidAdConfig.AdSelectorConfig config) {
        int selectorTimeoutSecs = config.getSelectorTimeoutSecs();
        return new DefaultInterstitialHbWaterfallAdSelector(defaultInterstitialRtbAdStorageController, taskExecutorService, selectorTimeoutSecs);
    }

    /**
     * Reached from createInstance through NATIVE_BRARERO and given the native storage controller.
     */
    public DefaultNativeHbWaterfallAdSelector getHbNativeWaterfallAdSelector(TaskExecutorService taskExecutorService,
                                                                             NavidAdConfig.AdSelectorConfig config) {
        int selectorTimeoutSecs = config.getSelectorTimeoutSecs();
        return new DefaultNativeHbWaterfallAdSelector(defaultNativeRtbAdStorageController, taskExecutorService, selectorTimeoutSecs);
    }

    /**
     * Reached from createInstance through REWARDED_VIDEO_BRARERO and given the rewarded storage
     * controller.
     */
    public DefaultRewardedHbWaterfallAdSelector getHbRewardedWaterfallAdSelector(TaskExecutorService taskExecutorService,
                                                                                  NavidAdConfig.AdSelectorConfig config) {
        int selectorTimeoutSecs = config.getSelectorTimeoutSecs();
        return new DefaultRewardedHbWaterfallAdSelector(defaultRewardedRtbAdStorageController, taskExecutorService, selectorTimeoutSecs);
    }

    /**
     * Takes the same interstitial controller as the header-bidding interstitial selector.
     */
    public InterstitialPreloadableWaterfall01AdSelector getInterstitialPreloadableWaterfall01AdSelector(TaskExecutorService taskExecutorService,
                                                                                                         NavidAdConfig.AdSelectorConfig config) {
        int selectorTimeoutSecs = config.getSelectorTimeoutSecs();
        return new InterstitialPreloadableWaterfall01AdSelector(defaultInterstitialRtbAdStorageController, taskExecutorService, selectorTimeoutSecs);
    }

    /**
     * Takes the same native controller as the NATIVE_BRARERO selector.
     */
    public NativePreloadableWaterfall01AdSelector getNativePreloadableWaterfall01AdSelector(TaskExecutorService taskExecutorService,
                                                                                            NavidAdConfig.AdSelectorConfig config) {
        int selectorTimeoutSecs = config.getSelectorTimeoutSecs();
        return new NativePreloadableWaterfall01AdSelector(defaultNativeRtbAdStorageController, taskExecutorService, selectorTimeoutSecs);
    }

    /**
     * Takes the same rewarded controller as the REWARDED_VIDEO_BRARERO selector; the timeout comes
     * from this selector's own config, not from the ad unit.
     */
    public RewardedPreloadableWaterfall01AdSelector getRewardedPreloadableWaterfall01AdSelector(TaskExecutorService taskExecutorService,
                                                                                                NavidAdConfig.AdSelectorConfig config) {
        int selectorTimeoutSecs = config.getSelectorTimeoutSecs();
        return new RewardedPreloadableWaterfall01AdSelector(defaultRewardedRtbAdStorageController, taskExecutorService, selectorTimeoutSecs);
    }
}
