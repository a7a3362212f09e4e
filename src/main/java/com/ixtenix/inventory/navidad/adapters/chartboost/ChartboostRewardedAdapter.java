/*
 * Wraps the Chartboost SDK's rewarded video in the rewarded base adapter. setup checks the
 * placement data parsed from the custom params, builds the single SDK delegate and initializes the
 * SDK through the proxy. loadAd registers that delegate under a location and asks the proxy to
 * cache a video, and showAd plays it if the proxy reports one ready. The delegate turns SDK
 * callbacks into the base class's invoke* lifecycle calls. The rewardedLoaded flag is shared by
 * loadAd and the delegate and decides whether an SDK failure counts as a load or a show failure.
 * setup must run before loadAd, since only setup creates the delegate.
 */
package com.ixtenix.inventory.navidad.adapters.chartboost;

import android.app.Activity;

import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.ixtenix.inventory.api.core.AdAdapterShowErrors;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.chartboost.placements.ChartboostPlacementData;
import com.ixtenix.inventory.navidad.ads.rewarded.RewardedBaseAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.AdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.adapters.filters.context.SampleAdapterFilterContext;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.AdAdapterShowErrorMapper;
import com.ixtenix.inventory.navidad.core.common.AdShowError;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChartboostRewardedAdapter extends RewardedBaseAdAdapter {

    private ChartboostProxy chartboostProxy;
    private ChartboostDelegate rewardedVideoChartboostDelegate;
    private ChartboostPlacementData adapterPlacements;
    /**
     * Reset to false by every loadAd and set by the first cache callback after it. Once it is set,
     * an SDK failure callback is reported as a show failure instead of a load failure.
     */
    private AtomicBoolean rewardedLoaded = new AtomicBoolean(false);
    /**
     * The one Chartboost location used to register, cache, show and remove the delegate. It keeps
     * the last non-empty location from the placement data across loads.
     */
    private String location;
    private ChartboostIbaConfigurator chartboostIbaConfigurator;
    private AdAdapterShowErrorMapper adAdapterShowErrorMapper;

    public ChartboostRewardedAdapter(String adProviderId,
                                     String sdkId,
                                     boolean isIba,
                                     int adapterLoadTimeoutSecs,
                                     Map<String, String> customParams,
                                     Map<String, Object> activationRequirements,
                                     List<AdapterFilter> filters,
                                     AppServices appServices,
                                     TaskExecutorService executorService,
                                     AdAdapterErrorMapper adAdapterErrorMapper,
                                     AdAdapterShowErrorMapper adAdapterShowErrorMapper,
                                     AdAdapterCallbackDispatcher adapterCallbackDispatcher,
                                     ChartboostProxy chartboostProxy,
                                     ChartboostIbaConfigurator chartboostIbaConfigurator) {
        super(adProviderId, sdkId, isIba, adapterLoadTimeoutSecs, filters, appServices, executorService,
                adAdapterErrorMapper, adapterCallbackDispatcher);
        this.chartboostProxy = chartboostProxy;
        // default location - if empty or null - is "Game Screen"
        this.location = "Game Screen";
        // The parsed placement data is not checked here. The proxy validates it in both setup and
        // loadAd.
        this.adapterPlacements = getRemoteConfigService().parseMapToClass(customParams, ChartboostPlacementData.class);
        this.chartboostIbaConfigurator = chartboostIbaConfigurator;
        this.adAdapterShowErrorMapper = adAdapterShowErrorMapper;
    }

    private ChartboostDelegate initRewardedVideoChartboostDelegate() {
        return new ChartboostDelegate() {

            @Override
            public void didCacheRewardedVideo(String location) {
                LOGGER.debug("didCacheRewardedVideo() - Invoked");
                // getAndSet lets only the first cache callback after a load report success. For
                // example, two didCacheRewardedVideo calls for one loadAd produce one
                // invokeAdLoaded and one ignore log.
                if (!rewardedLoaded.getAndSet(true)) {
                    invokeAdLoaded();
                } else {
                    LOGGER.debug("Rewarded already loaded. Ignoring the second cacheCallback.");
                }
            }

            @Override
            public boolean shouldDisplayRewardedVideo(String location) {
                LOGGER.debug("shouldDisplayRewardedVideo() - Invoked");
                // Never blocks the SDK from displaying a cached video.
                return true;
            }

            @Override
            public void didClickRewardedVideo(String location) {
                LOGGER.debug("didClickRewardedVideo() - Invoked");
                invokeAdClicked();
            }

            @Override
            public void willDisplayInterstitial(String location) {
                LOGGER.debug("willDisplayInterstitial() - Invoked");
            }

            @Override
            public void didCompleteRewardedVideo(String location, int reward) {
                LOGGER.debug("didCompleteRewardedVideo() - Invoked");
                invokeAdCompleted();
            }

            @Override
            public void didDismissRewardedVideo(String location) {
                LOGGER.debug("didDismissRewardedVideo() - Invoked");
                // Dismissal is reported only here with true. didCloseRewardedVideo just logs, so
                // one dismissal reaches the base class per close.
                invokeAdDismissed(true);
            }

            @Override
            public void didCloseRewardedVideo(String location) {
                LOGGER.debug("didCloseRewardedVideo() - Invoked");
            }

            @Override
            public void didDisplayRewardedVideo(String location) {
                LOGGER.debug("didDisplayRewardedVideo() - Invoked");
                invokeAdShownCallback();
            }

            @Override
            public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError cbImpressionError) {
                // The SDK uses this one callback for both load and show errors, so the flag tells
                // them apart. After a cache success, the error name goes through the show error
                // mapper. Before one, it is reported as a load failure, with the name used as both
                // code and message.
                if (rewardedLoaded.get()) {
                    LOGGER.debug("didFailToLoadRewardedVideo(location - {}, CBImpressionError - {}) - Invoked - ShowFailed", location, cbImpressionError.name());
                    AdShowError adShowError = adAdapterShowErrorMapper.mapShowError(cbImpressionError.name(), cbImpressionError.name());
                    invokeAdShowFailed(adShowError);
                } else {
                    LOGGER.debug("didFailToLoadRewardedVideo(location - {}, CBImpressionError - {}) - Invoked - LoadFailed", location, cbImpressionError.name());
                    invokeAdLoadFailed(cbImpressionError.name(), cbImpressionError.name());
                }
            }
        };
    }

    @Override
    public void cleanupAdapter() {
        LOGGER.debug("cleanupAdapter() - Invoked");
        // Removes the delegate under the current location, the same value loadAd last registered
        // it with.
        chartboostProxy.removeRewardedChartboostDelegate(location, rewardedVideoChartboostDelegate);
    }

    public ChartboostDelegate getChartboostDelegate() {
        return rewardedVideoChartboostDelegate;
    }

    @Override
    public SampleAdapterFilterContext getFilterContext() {
        return new SampleAdapterFilterContext.Builder()
                .networkName(getAdNetworkName())
                .adapterIbaStatus(chartboostIbaConfigurator.getAdapterIbaStatus())
                .build();
    }

    @Override
    public void loadAd(Activity activity) {
        LOGGER.debug("loadAd() - Entry");

        // Cleared before validation, so a rejected or new load never inherits a loaded state from
        // the previous one.
        rewardedLoaded.set(false);

        // Invalid placements fail the load at once with the INTERNAL error name and skip
        // registration. In that case setup left the delegate null, and this check keeps that null
        // delegate from reaching the proxy.
        if (!chartboostProxy.arePlacementsValid(adapterPlacements)) {
            invokeAdLoadFailed(CBError.CBImpressionError.INTERNAL.name(), "Invalid request was sent");
            LOGGER.debug("loadAd() - Exit");
            return;
        }

        String newLocation = adapterPlacements.getLocation();

        // A null or empty location keeps the previous value. A first load with "" therefore uses
        // "Game Screen".
        if (newLocation != null && newLocation.length() > 0) {
            location = newLocation;
        }

        // The delegate is registered before caching is requested, so the cache callback for this
        // location can reach it.
        chartboostProxy.addRewardedChartboostDelegate(location, rewardedVideoChartboostDelegate);
        chartboostProxy.cacheRewardedVideo(location);

        LOGGER.debug("loadAd() - Exit");
    }

    @Override
    public void setup(Activity activity) {
        super.setup(activity);
        if (!chartboostProxy.arePlacementsValid(adapterPlacements)) {
            LOGGER.debug("Chartboost configuration is not valid");
            return;
        }
        // On invalid configuration the early return leaves the delegate null and the SDK
        // uninitialized.
        rewardedVideoChartboostDelegate = initRewardedVideoChartboostDelegate();
        chartboostProxy.initSdk(activity, adapterPlacements, appServices, getAdNetworkName(), isIba(), chartboostIbaConfigurator);
    }

    @Override
    protected void showAd(Activity activity) {
        LOGGER.debug("showAd() - Entry");
        // invokeAdShown fires before the video is requested. The impression itself is reported
        // later, when the SDK calls didDisplayRewardedVideo. With nothing cached for the location,
        // the show fails as AD_NOT_READY.
        if (chartboostProxy.hasRewardedVideo(location)) {
            invokeAdShown();
            chartboostProxy.showRewardedVideo(location);
        } else {
            invokeAdShowFailed(AdAdapterShowErrors.AD_NOT_READY);
        }
        LOGGER.debug("showAd() - Exit");
    }
}
