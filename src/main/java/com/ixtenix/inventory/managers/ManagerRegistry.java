/*
 * Builds and owns the ad managers, one per ad type, each wired to its own event handler and
 * waterfall selector, plus one interstitial fetch manager. The constructor creates everything up
 * front. Later calls fan lifecycle events and debug or test flags out to every manager. When the
 * grid invokes setupAdProviders, each manager sets up its providers. The non-rewarded manager
 * additionally initializes the fetch manager and registers it as its internal callback.
 */
package com.ixtenix.inventory.managers;

import android.app.Activity;
import android.os.Handler;

import com.ixtenix.funnetworks.grid.GridManager;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.inventory.adapters.SoomlaManager;
import com.ixtenix.inventory.adproviders.AdProvidersRegistry;
import com.ixtenix.inventory.configuration.BannerConfig;
import com.ixtenix.inventory.configuration.ConfigurationParser;
import com.ixtenix.inventory.configuration.InterstitialConfig;
import com.ixtenix.inventory.events.BannerEventHandler;
import com.ixtenix.inventory.events.InlineBannerEventHandler;
import com.ixtenix.inventory.events.NativeEventHandler;
import com.ixtenix.inventory.events.NonRewardedEventHandler;
import com.ixtenix.inventory.events.RewardedEventHandler;
import com.ixtenix.inventory.interfaces.O7AdType;
import com.ixtenix.inventory.interfaces.O7EventLogger;
import com.ixtenix.inventory.selectors.BannerWaterfallAdSelector;
import com.ixtenix.inventory.selectors.InlineBannerWaterfallAdSelector;
import com.ixtenix.inventory.selectors.NativeAdWaterfallAdSelector;
import com.ixtenix.inventory.selectors.NonRewardedWaterfallAdSelector;
import com.ixtenix.inventory.selectors.RewardedWaterfallAdSelector;
import com.ixtenix.inventory.utils.PelneFenInfo;
import com.ixtenix.inventory.utils.HandlerFactory;
import com.ixtenix.inventory.utils.s2s.DeviceSizeProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Class is a collection of CommonAdManagers. It also listens to Grid callbacks and calls ad providers
 * initialisation on regarding ad managers.
 */

public class ManagerRegistry implements GridManager.AdProvidersCallback {

    private static final String TAG = Logger.createTag(ManagerRegistry.class);

    /**
     * Keyed by ad type with five entries filled in the constructor; getAdManager returns null for
     * any other type. HashMap iteration order is unspecified, so the loops below visit managers in
     * no fixed order.
     */
    private final Map<O7AdType, CommonAdManager> mManagerRegistry = new HashMap<>();
    private PelneFenInfo mPelneFenInfo;
    /**
     * Assigned once in the constructor, but it receives its working config only later through
     * initialize in setupAdProviders.
     */
    private InterstitialFetchManager mInterstitialFetchManager;

    @SuppressWarnings("unchecked")
    public ManagerRegistry(Activity activity, ConfigurationParser configurationParser, AdProvidersRegistry adProvidersRegistry,
                           DeviceSizeProvider deviceSizeProvider, O7EventLogger o7EventLogger, PelneFenInfo pelneFenInfo) {

        // This single UI handler is shared by every selector and manager. Each manager also
        // receives its own handler from createHandler, keyed by its class.
        Handler mainHandler = HandlerFactory.createUiHandler();
        mPelneFenInfo = pelneFenInfo;

        // Built here with the interstitial config read at construction time. setupAdProviders
        // later calls initialize with a config fetched again from the non-rewarded manager's
        // parser.
        mInterstitialFetchManager = new InterstitialFetchManager(configurationParser.getConfig(InterstitialConfig.class), activity);

        //creating event handlers
        NonRewardedEventHandler nonRewardedEventHandler = new NonRewardedEventHandler(o7EventLogger);
        // Each event handler is passed to both a selector and the matching manager, so both report
        // through the same handler and o7EventLogger.
        RewardedEventHandler rewardedEventHandler = new RewardedEventHandler(o7EventLogger);
        BannerEventHandler bannerEventHandler = new BannerEventHandler(o7EventLogger);
        NativeEventHandler nativeEventHandler = new NativeEventHandler(o7EventLogger);
        InlineBannerEventHandler inlineBannerEventHandler = new InlineBannerEventHandler(o7EventLogger);

        //creating AdSelectors
        RewardedWaterfallAdSelector rewardedWaterfallAdSelector = new RewardedWaterfallAdSelector(mainHandler, activity, pelneFenInfo, rewardedEventHandler);
        NonRewardedWaterfallAdSelector nonRewardedWaterfallAdSelector = new NonRewardedWaterfallAdSelector(mainHandler, activity, pelneFenInfo, nonRewardedEventHandler);
        BannerWaterfallAdSelector bannerWaterfallAdSelector = new BannerWaterfallAdSelector(mainHandler, activity, pelneFenInfo, bannerEventHandler);
        NativeAdWaterfallAdSelector nativeAdWaterfallAdSelector = new NativeAdWaterfallAdSelector(mainHandler, activity, pelneFenInfo, nativeEventHandler);
        InlineBannerWaterfallAdSelector inlineBannerWaterfallAdSelector = new InlineBannerWaterfallAdSelector(mainHandler, activity, pelneFenInfo, inlineBannerEventHandler);


        //creating ad managers
        CommonAdManager nonRewardedAdManager = new NonRewardedAdManager(activity, configurationParser, nonRewardedWaterfallAdSelector,
                adProvidersRegistry, mainHandler, HandlerFactory.createHandler(NonRewardedAdManager.class), deviceSizeProvider, nonRewardedEventHandler);

        CommonAdManager rewardedAdManager = new RewardedAdManager(activity, configurationParser, rewardedWaterfallAdSelector,
                adProvidersRegistry, mainHandler, HandlerFactory.createHandler(RewardedAdManager.class), deviceSizeProvider, rewardedEventHandler);

        CommonAdManager bannerAdManager = new BannerAdManager(activity, configurationParser, bannerWaterfallAdSelector,
                adProvidersRegistry, mainHandler, HandlerFactory.createHandler(BannerAdManager.class), deviceSizeProvider, bannerEventHandler);

        CommonAdManager nativeAdManager = new NativeAdManager(activity, configurationParser, nativeAdWaterfallAdSelector,
                adProvidersRegistry, mainHandler, HandlerFactory.createHandler(NativeAdManager.class), deviceSizeProvider, nativeEventHandler);

        CommonAdManager inlineBannerAdManager = new InlineBannerAdManager(activity, configurationParser, inlineBannerWaterfallAdSelector,
                adProvidersRegistry, mainHandler, HandlerFactory.createHandler(InlineBannerAdManager.class), deviceSizeProvider, inlineBannerEventHandler);

        // The INTERSTITIAL key holds the NonRewardedAdManager, so lookups for interstitials return
        // the non-rewarded manager.
        mManagerRegistry.put(O7AdType.BANNER, bannerAdManager);
        mManagerRegistry.put(O7AdType.INTERSTITIAL, nonRewardedAdManager);
        mManagerRegistry.put(O7AdType.REWARDED, rewardedAdManager);
        mManagerRegistry.put(O7AdType.NATIVE_AD, nativeAdManager);
        mManagerRegistry.put(O7AdType.GAME_AD_INLINE_BANNER, inlineBannerAdManager);
    }

    /**
     * Returns the manager registered for adType, or null if none was registered.
     */
    public CommonAdManager getAdManager(O7AdType adType) {
        return mManagerRegistry.get(adType);
    }

    public PelneFenInfo getPelneFenInfo() {
        return mPelneFenInfo;
    }

    public InterstitialFetchManager getInterstitialFetchManager() {
        return mInterstitialFetchManager;
    }

    /**
     * Pauses every manager first and the fetch manager last.
     */
    public void onPause(Activity activity) {
        for (CommonAdManager manager : mManagerRegistry.values()) {
            manager.onPause(activity);
        }
        if (mInterstitialFetchManager != null) {
            mInterstitialFetchManager.onPause(activity);
        }
    }

    /**
     * Resumes in the same order as onPause: all managers, then the fetch manager.
     */
    public void onResume(Activity activity) {
        for (CommonAdManager manager : mManagerRegistry.values()) {
            manager.onResume(activity);
        }
        if (mInterstitialFetchManager != null) {
            mInterstitialFetchManager.onResume(activity);
        }
    }

    /**
     * Only the managers in the map receive the debug flag; the fetch manager does not.
     */
    public void setDebugMode(boolean debug) {
        for (CommonAdManager manager : mManagerRegistry.values()) {
            manager.setDebugMode(debug);
        }
    }

    /**
     * As with setDebugMode, only the map's managers receive the test flag.
     */
    public void setTestMode(boolean test) {
        for (CommonAdManager manager : mManagerRegistry.values()) {
            manager.setTestMode(test);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setupAdProviders(String gridName, boolean isPortrait) {
        //It is the callback from grid
        Logger.debug(TAG, "Grid called setupAdProviders() callback");

        for (CommonAdManager adManager : mManagerRegistry.values()) {

            // For the banner manager, Soomla initialization runs before that manager's provider
            // setup. The cast assumes getManagerConfig on a BannerAdManager yields a BannerConfig.
            if (adManager instanceof BannerAdManager) {
                SoomlaManager.initSoomlaIfSetInGrid(adManager.getActivity(), (BannerConfig) adManager.getManagerConfig());
            }

            // Runs for every registered manager, whatever its type.
            adManager.setupAdProviders();

            // This runs only after the non-rewarded manager has set up its providers. Because map
            // order is unspecified, other managers may be set up before or after it.
            if (adManager instanceof NonRewardedAdManager) {
                mInterstitialFetchManager.initialize(adManager.getConfigurationParser().getConfig(InterstitialConfig.class));
                // The INTERSTITIAL entry is the same NonRewardedAdManager as adManager, so the
                // fetch manager becomes that manager's internal callback.
                mManagerRegistry.get(O7AdType.INTERSTITIAL).setInternalCallback(mInterstitialFetchManager);
            }
        }
    }
}
