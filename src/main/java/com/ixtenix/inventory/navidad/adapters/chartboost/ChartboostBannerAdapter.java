/*
 * Shows Chartboost banners through the ChartboostProxy. setup must run first: it checks the
 * placements, builds the Chartboost listener, initialises the SDK and inflates the container view.
 * Each loadAd resets the loaded flag and picks the location. It then creates a banner inside the
 * container, registers the listener under that location and asks the proxy to cache the banner.
 * The listener turns cache, click and show events into the base adapter's load, click and show
 * callbacks. getAdView shows a cached banner and returns the container, and cleanupAdapter
 * detaches the banner and unregisters the listener.
 */
package com.ixtenix.inventory.navidad.adapters.chartboost;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chartboost.sdk.ChartboostBanner;
import com.chartboost.sdk.ChartboostBannerListener;
import com.chartboost.sdk.Events.ChartboostCacheError;
import com.chartboost.sdk.Events.ChartboostCacheEvent;
import com.chartboost.sdk.Events.ChartboostClickError;
import com.chartboost.sdk.Events.ChartboostClickEvent;
import com.chartboost.sdk.Events.ChartboostShowError;
import com.chartboost.sdk.Events.ChartboostShowEvent;
import com.chartboost.sdk.Model.CBError;
import com.ixtenix.inventory.api.core.AdAdapterShowErrors;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.chartboost.placements.ChartboostPlacementData;
import com.ixtenix.inventory.navidad.ads.banners.BannerBaseAdAdapter;
import com.ixtenix.inventory.navidad.amazon.R;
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

class ChartboostBannerAdapter extends BannerBaseAdAdapter {

    private ChartboostProxy chartboostProxy;
    /**
     * Location used to create the banner and to key the listener. It starts as "Game Screen" and
     * is replaced during a load by a non-empty placement location, which then stays for later
     * loads.
     */
    private String location;
    private ChartboostPlacementData adapterPlacements;
    private ChartboostIbaConfigurator chartboostIbaConfigurator;
    private AdAdapterShowErrorMapper adAdapterShowErrorMapper;

    /**
     * Null until loadAd creates a banner, and null again after cleanupAdapter.
     */
    private ChartboostBanner banner = null;
    /**
     * Container inflated in setup; the banner is added to it, and getAdView returns it.
     */
    private ViewGroup rootLayout;
    /**
     * Stops a load being reported twice: only the first successful cache callback after each
     * loadAd reports loaded.
     */
    private AtomicBoolean bannerLoaded = new AtomicBoolean(false);

    /**
     * Null until setup passes the placement check.
     */
    private ChartboostBannerListener bannerChartboostDelegate;

    public ChartboostBannerAdapter(String adapterName,
                                   String adAdapterId,
                                   boolean isIba,
                                   int adapterLoadTimeoutSecs,
                                   int testModeBannerReloadDelaySecs,
                                   int adapterRefreshLoadTimeoutSecs,
                                   List<AdapterFilter> adapterFilters,
                                   AppServices appServices,
                                   TaskExecutorService taskExecutorService,
                                   AdAdapterErrorMapper adapterErrorMapper,
                                   AdAdapterShowErrorMapper adAdapterShowErrorMapper,
                                   AdAdapterCallbackDispatcher adAdapterCallbackDispatcher,
                                   Map<String, String> placementIdMap,
                                   Map<String, Object> adapterExtParams,
                                   ChartboostProxy chartboostProxy,
                                   ChartboostIbaConfigurator chartboostIbaConfigurator) {
        super(adapterName, adAdapterId, isIba, adapterLoadTimeoutSecs, testModeBannerReloadDelaySecs,
                adapterRefreshLoadTimeoutSecs, adapterFilters, appServices, taskExecutorService,
                adapterErrorMapper, adAdapterCallbackDispatcher);
        this.chartboostProxy = chartboostProxy;
        location = "Game Screen";
        // The placement map from config is converted into a typed placement object through the
        // remote config service.
        adapterPlacements = getRemoteConfigService().parseMapToClass(placementIdMap, ChartboostPlacementData.class);
        this.chartboostIbaConfigurator = chartboostIbaConfigurator;
        this.adAdapterShowErrorMapper = adAdapterShowErrorMapper;
    }

    /**
     * The listener is passed to banner creation and registered with the proxy; it reads the
     * adapter's current location only for its log lines.
     */
    private ChartboostBannerListener initBannerChartboostDelegate() {
        ChartboostBannerListener bannerChartboostDelegate = new ChartboostBannerListener() {
            @Override
            public void onAdCached(ChartboostCacheEvent event, ChartboostCacheError error) {
                LOGGER.debug("onAdCached() - Invoked");
                if (error != null) {
                    // The error code name is passed as both arguments. A failed cache does not set
                    // bannerLoaded, so a later successful cache in the same load still reports
                    // loaded.
                    LOGGER.debug("onAdCached(location - {}, ChartboostCacheError - {}) - Invoked - LoadFailed", location, error.code.name());
                    invokeAdLoadFailed(error.code.name(), error.code.name());
                } else {
                    // getAndSet returns the previous value. The first success flips false to true
                    // and reports loaded; later successes see true and are ignored until loadAd
                    // resets the flag.
                    if (bannerLoaded.getAndSet(true) == false) {
                        invokeAdLoaded();
                    } else {
                        LOGGER.debug("Banner already loaded. Ignoring the second cacheCallback.");
                    }
                }
            }

            @Override
            public void onAdClicked(ChartboostClickEvent event, ChartboostClickError error) {
                LOGGER.debug("onAdClicked() - Invoked");
                // A click error is only logged; the click is still reported.
                if (error != null) {
                    LOGGER.debug("onAdClicked(location - {}, ChartboostClickError - {}) - Invoked - /", location, error.code.name());
                }
                invokeAdClicked();
            }

            @Override
            public void onAdShown(ChartboostShowEvent event, ChartboostShowError error) {
                LOGGER.debug("onAdShown() - Invoked");
                if (error != null) {
                    LOGGER.debug("onAdShown(location - {}, ChartboostShowError - {}) - Invoked - ShowFailed", location, error.code.name());
                    // Show errors are translated through the show-error mapper, with the error
                    // code name as both inputs, before they are reported.
                    AdShowError adShowError = adAdapterShowErrorMapper.mapShowError(error.code.name(),
                                                                                    error.code.name());
                    invokeAdShowFailed(adShowError);
                } else {
                    invokeAdShownCallback();
                }
            }

        };
        return bannerChartboostDelegate;
    }

    @Override
    protected void cleanupAdapter() {
        LOGGER.debug("cleanupAdapter() - Invoked");
        if (null != banner) {
            banner.detachBanner();
            rootLayout.removeView(banner);
            banner = null;
        }
        chartboostProxy.removeBannerChartboostDelegate(location, bannerChartboostDelegate);
    }

    @Override
    protected View getAdView() {
        LOGGER.debug("getAdView() - Entry");
        if (null != banner && banner.isCached()) {
            banner.show();
            invokeAdShown();
        } else {
            invokeAdShowFailed(AdAdapterShowErrors.AD_NOT_READY);
        }
        LOGGER.debug("getAdView() - Exit");
        return rootLayout;
    }

    public ChartboostBannerListener getChartboostDelegate() {
        return bannerChartboostDelegate;
    }

    @Override
    protected SampleAdapterFilterContext getFilterContext() {
        SampleAdapterFilterContext sampleSampleAdapterFilterContext = new SampleAdapterFilterContext.Builder()
                .loadCount(numOfFetchCalls.get())
                .networkName(getAdNetworkName())
                .build();
        return sampleSampleAdapterFilterContext;
    }

    @Override
    public void invokeAdShowFailed(AdShowError error) {
        taskExecutorService.executeTaskOnMainThread(() ->
                adAdapterCallbackDispatcher.dispatchAdShowFailed(ChartboostBannerAdapter.this, error)
        );
    }

    @Override
    public void loadAd(Activity activity) {
        LOGGER.debug("loadAd() - Entry");
        super.loadAd(activity);

        // Reset before validation, so each load starts unreported, including loads that fail
        // below.
        bannerLoaded.set(false);

        // Same check as in setup. If setup returned early, the load fails here before it touches
        // the container or listener, which are still null.
        if (!chartboostProxy.arePlacementsValid(adapterPlacements)) {
            invokeAdLoadFailed(CBError.CBImpressionError.INTERNAL.name(), "Invalid request was sent");
            LOGGER.debug("loadAd() - Exit");
            return;
        }

        String taclocation = adapterPlacements.getLocation();
        if (taclocation != null && taclocation.length() > 0) {
            location = taclocation;
        }

        // Banner creation may return null, which is reported as an internal load failure.
        banner = chartboostProxy.createBanner(activity, location, bannerChartboostDelegate);
        if (null == banner) {
            invokeAdLoadFailed(CBError.CBImpressionError.INTERNAL.name(), "Banner could not be created");
            LOGGER.debug("loadAd() - Exit");
            return;
        }

        rootLayout.addView(banner);
        // The listener is registered after the banner joins the container and before caching is
        // requested.
        chartboostProxy.addBannerChartboostDelegate(location, bannerChartboostDelegate);

        chartboostProxy.cacheBanner(banner);
        LOGGER.debug("loadAd() - Exit");
    }

    @Override
    public void setup(Activity activity) {
        super.setup(activity);
        if (!chartboostProxy.arePlacementsValid(adapterPlacements)) {
            LOGGER.debug("Chartboost configuration is not valid");
            return;
        }
        bannerChartboostDelegate = initBannerChartboostDelegate();
        chartboostProxy.initSdk(activity, adapterPlacements, appServices, getAdNetworkName(), isIba(), chartboostIbaConfigurator);

        // Inflated with no parent, so the container is not attached to any view until the caller
        // places the view returned by getAdView.
        rootLayout = (ViewGroup)((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.chartboost_conainer, null);
    }
}
