/*
 * Connects a Chartboost interstitial to the base interstitial adapter lifecycle. setup checks that
 * the placement data has a non-empty app id and signature, builds the delegate, and asks the
 * shared proxy to start the SDK. loadAd resets the loaded flag, chooses the location, registers
 * the delegate with the proxy under that location and asks the SDK to cache an ad. Chartboost
 * callbacks reach the delegate through the proxy, and the delegate turns them into the base
 * class's loaded, failed, shown, dismissed and clicked events. loadAd registers the delegate that
 * setup built, so setup runs first; cleanupAdapter unregisters that delegate.
 */
package com.ixtenix.inventory.navidad.adapters.chartboost;

import android.app.Activity;

import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.ixtenix.inventory.api.core.AdAdapterShowErrors;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.chartboost.placements.ChartboostPlacementData;
import com.ixtenix.inventory.navidad.ads.interstitials.InterstitialBaseAdAdapter;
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

public class ChartboostInterstitialAdapter extends InterstitialBaseAdAdapter {
    /**
     * Parsed once in the constructor from the string map of placement config; supplies the app id,
     * signature and optional location.
     */
    private ChartboostPlacementData adapterPlacements;

    /**
     * Key used both for the proxy's delegate map and for every SDK cache, has and show call. It
     * starts as "Game Screen" and is replaced in loadAd only by a non-empty configured location.
     */
    private String location;

    private ChartboostDelegate interstitialChartboostDelegate;

    /**
     * Tells a load failure apart from a show failure, and lets only the first cache callback after
     * a load count. It is reset at the start of each loadAd.
     */
    private AtomicBoolean interstitialLoaded = new AtomicBoolean(false);

    private ChartboostProxy chartboostProxy;

    private ChartboostIbaConfigurator chartboostIbaConfigurator;

    private AdAdapterShowErrorMapper adAdapterShowErrorMapper;

    public ChartboostInterstitialAdapter(String adNetworkName, String adapterName,
            boolean iba, int loadTimeout, Map<String, String> adapterConfigPlacements,
            Map<String, Object> adapterConfig, List<AdapterFilter> adapterFilters,
            AppServices appServices, TaskExecutorService taskExecutorService,
            AdAdapterErrorMapper adAdapterErrorMapper,
            AdAdapterShowErrorMapper adAdapterShowErrorMapper,
            AdAdapterCallbackDispatcher adAdapterCallbackDispatcher,
            ChartboostProxy chartboostProxy,
            ChartboostIbaConfigurator chartboostIbaConfigurator) {
        super(adNetworkName, adapterName, iba, loadTimeout, adapterFilters, appServices,
                taskExecutorService, adAdapterErrorMapper, adAdapterCallbackDispatcher);
        this.chartboostProxy = chartboostProxy;
        this.location = "Game Screen";
        adapterPlacements =  getRemoteConfigService().parseMapToClass(adapterConfigPlacements,
                ChartboostPlacementData.class);
        this.chartboostIbaConfigurator = chartboostIbaConfigurator;
        this.adAdapterShowErrorMapper = adAdapterShowErrorMapper;
    }

    @Override
    public void setup(final Activity activity) {
        super.setup(activity);
        // Returns before the delegate is built and before the SDK is started, so an adapter with
        // no app id or signature leaves the SDK untouched.
        if (!chartboostProxy.arePlacementsValid(adapterPlacements)) {
            LOGGER.debug("Chartboost configuration is not valid");
            return;
        }

        interstitialChartboostDelegate = initInterstitialChartboostDelegate();

        // The proxy ignores this call after its first successful entry, so a second adapter
        // sharing the proxy reuses the SDK started with the first adapter's app id and IBA
        // setting.
        chartboostProxy.initSdk(activity, adapterPlacements, appServices, getAdNetworkName(), isIba(), chartboostIbaConfigurator);
    }

    @Override
    public void cleanupAdapter() {
        LOGGER.debug("cleanupAdapter() - Invoked");
        // The proxy removes the entry only if it still holds this same delegate object, so another
        // adapter's delegate at the same location stays registered.
        chartboostProxy.removeInterstitialChartboostDelegate(location, interstitialChartboostDelegate);
    }

    @Override
    protected void showAd(final Activity activity) {
        LOGGER.debug("showAd() - Entry");

        // Shows only when the SDK has a cached ad for the current location. The shown event fires
        // here, and didDisplayInterstitial later fires the separate shown callback.
        if (chartboostProxy.hasInterstitial(location)) {
            invokeAdShown();
            chartboostProxy.showInterstitial(location);
        } else {
            invokeAdShowFailed(AdAdapterShowErrors.AD_NOT_READY);
        }
        LOGGER.debug("showAd() - Exit");
    }

    @Override
    public void loadAd(final Activity activity) {
        LOGGER.debug("loadAd() - Entry");

        // Cleared before validation, so a cache callback left over from an earlier load cannot be
        // counted as already loaded.
        interstitialLoaded.set(false);

        if (!chartboostProxy.arePlacementsValid(adapterPlacements)){
            // Uses the name of the SDK's INTERNAL impression error as the code, which matches the
            // code format of real load failures.
            invokeAdLoadFailed(CBError.CBImpressionError.INTERNAL.name(), "Invalid request was sent");
            LOGGER.debug("loadAd() - Exit");
            return;
        }

        String tempLocation = adapterPlacements.getLocation();

        // A null or empty configured location keeps the current value, which is the default or a
        // location set by an earlier load.
        if (tempLocation != null && tempLocation.length() > 0) {
            location = tempLocation;
        }

        // The proxy keeps the first delegate registered for a location. If two adapters both use
        // "Game Screen", only the adapter that registered first gets callbacks until it is
        // removed.
        chartboostProxy.addInterstitialChartboostDelegate(location, interstitialChartboostDelegate);
        chartboostProxy.cacheInterstitial(location);

        LOGGER.debug("loadAd() - Exit");
    }

    private ChartboostDelegate initInterstitialChartboostDelegate(){
        return new ChartboostDelegate() {
            @Override
            public void didCacheInterstitial(String location) {
                LOGGER.debug("didCacheInterstitial() - Invoked");
                // getAndSet lets exactly one cache callback per load report loaded. For example,
                // two didCacheInterstitial calls after one loadAd give one invokeAdLoaded, and the
                // second call is only logged.
                if (!interstitialLoaded.getAndSet(true)) {
                    invokeAdLoaded();
                } else {
                    LOGGER.debug("Interstitial already loaded. Ignoring the second cacheCallback.");
                }
            }

            @Override
            public void didCloseInterstitial(String location) {
                LOGGER.debug("didCloseInterstitial() - Invoked");
            }

            @Override
            public void didDismissInterstitial(String location) {
                LOGGER.debug("didDismissInterstitial() - Invoked");
                invokeAdDismissed(true);
            }

            @Override
            public void didFailToRecordClick(String location, CBError.CBClickError error) {
                LOGGER.debug("didFailToRecordClick() - Invoked");
            }

            @Override
            public boolean shouldDisplayInterstitial(String location) {
                LOGGER.debug("shouldDisplayInterstitial() - Invoked");
                // Answering true lets the SDK go ahead. When no delegate is registered for the
                // location, the proxy answers false instead.
                return true;
            }

            @Override
            public void didDisplayInterstitial(String location) {
                LOGGER.debug("didDisplayInterstitial() - Invoked");
                invokeAdShownCallback();
            }

            @Override
            public boolean shouldRequestInterstitial(String location) {
                LOGGER.debug("shouldRequestInterstitial() - Invoked");
                return true;
            }

            @Override
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
                // Once a cache has succeeded, a later failure is reported as a show failure
                // through the show error mapper. Otherwise it is a load failure, with the error
                // name used as both code and message.
                if (interstitialLoaded.get()) {
                    LOGGER.debug("didFailToLoadInterstitial(location - {}, CBImpressionError - {}) - Invoked - ShowFailed", location, error.name());
                    AdShowError showError = adAdapterShowErrorMapper.mapShowError(error.name(), error.name());
                    invokeAdShowFailed(showError);
                } else {
                    LOGGER.debug("didFailToLoadInterstitial(location - {}, CBImpressionError - {}) - Invoked - LoadFailed", location, error.name());
                    invokeAdLoadFailed(error.name(), error.name());
                }
            }

            @Override
            public boolean shouldDisplayMoreApps(String location) {
                LOGGER.debug("shouldDisplayMoreApps() - Invoked");
                // More-apps content is turned off in both directions, for display and for request.
                return false;
            }

            @Override
            public boolean shouldRequestMoreApps(String location) {
                LOGGER.debug("shouldRequestMoreApps() - Invoked");
                return false;
            }

            @Override
            public void didClickInterstitial(String location) {
                LOGGER.debug("didClickInterstitial() - Invoked");
                invokeAdClicked();
            }
        };
    }

    @Override
    public SampleAdapterFilterContext getFilterContext() {
        // Builds the filter context from the network name and the current IBA status read from the
        // configurator.
        return new SampleAdapterFilterContext.Builder()
                .networkName(getAdNetworkName())
                .adapterIbaStatus(chartboostIbaConfigurator.getAdapterIbaStatus())
                .build();
    }

    /**
     * Returns null before setup, and also when setup stopped early on invalid placements.
     */
    public ChartboostDelegate getChartboostDelegate() {
        return interstitialChartboostDelegate;
    }

}
