/*
 * Base for ad-unit display controllers. It receives show-lifecycle callbacks from an ad adapter,
 * logs each one under the ad unit's log marker, and forwards it to the O7AdsShowCallback when one
 * is set. Subclasses name their unit through getAdUnit, which every log line, forwarded callback
 * and config lookup here depends on. getAdDisplayStrategy resolves the unit's display strategy
 * from the ad config and the registry, and sendAdRetrievedEvent needs that strategy to build an
 * AdRetrieved analytics event. Each adapter callback and onAdWillShow begins with
 * ensureMainThread.
 */
package com.ixtenix.inventory.navidad.core.display;

import com.ixtenix.inventory.api.O7AdsShowCallback;
import com.ixtenix.inventory.api.core.AdUnits;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapterShowCallback;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.events.AdEventUtil;
import com.ixtenix.inventory.navidad.core.events.types.AdRetrieved;
import com.ixtenix.inventory.navidad.core.selection.RequestContext;
import com.ixtenix.inventory.navidad.core.storage.AdUnitResult;
import com.ixtenix.inventory.navidad.logging.LogMarkers;
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AdDisplayController<T extends AdUnitResult> implements AdAdapterShowCallback {

    protected final Logger LOGGER = LoggerFactory.getLogger("navidad");

    protected static final String SHOW_FAIL_MESSAGE_ADAPTER_NULL = "Ad adapter null";

    /**
     * Maps a display strategy config to its strategy; only getAdDisplayStrategy reads it.
     */
    private AdDisplayRegistry<T> adDisplayRegistry;
    /**
     * Two executors are kept: taskExecutorService is the one this class uses for the main-thread
     * checks, while displayControllerTaskExecutorService is not read in this class and is left to
     * subclasses.
     */
    protected TaskExecutorService displayControllerTaskExecutorService;
    private AdUnitResultProcessor<T> adUnitResultProcessor;
    protected TaskExecutorService taskExecutorService;
    protected AppServices appServices;
    private AdEventUtil adEventUtil;

    /**
     * No method in this class assigns it; while it is null, every callback only logs.
     */
    protected O7AdsShowCallback o7AdsShowCallback;

    //region -- Constructor(s)
    public AdDisplayController(AdDisplayRegistry<T> adDisplayRegistry,
                               AdUnitResultProcessor<T> adUnitResultProcessor,
                               TaskExecutorService displayControllerTaskExecutorService,
                               TaskExecutorService taskExecutorService,
                               AppServices appServices,
                               AdEventUtil adEventUtil) {

        this.adDisplayRegistry = adDisplayRegistry;
        this.adUnitResultProcessor = adUnitResultProcessor;
        this.displayControllerTaskExecutorService = displayControllerTaskExecutorService;
        this.taskExecutorService = taskExecutorService;
        this.appServices = appServices;
        this.adEventUtil = adEventUtil;
    }
    //endregion

    //region -- AdAdapterShowCallback: Public Method(s) --
    @Override
    public void adClicked(AdAdapter adAdapter) {
        taskExecutorService.ensureMainThread();

        LOGGER.info(LogMarkers.getFor(getAdUnit()), "Ad clicked: {}", adAdapter.getAdProviderId());

        if (o7AdsShowCallback != null) {
            o7AdsShowCallback.onAdClicked(getAdUnit(), adAdapter.getAdProviderId());

            // An offline ad produces two callbacks, onAdClicked first and then onOfflineAdClicked;
            // with no callback set, neither fires.
            if (adAdapter.isOfflineAd()) {
                o7AdsShowCallback.onOfflineAdClicked(getAdUnit());
            }
        }
    }

    @Override
    public void adDismissed(AdAdapter adAdapter, boolean giveReward) {
        taskExecutorService.ensureMainThread();

        LOGGER.info(LogMarkers.getFor(getAdUnit()), "Ad dismissed: {}", adAdapter.getAdProviderId());

        if (o7AdsShowCallback != null) {
            o7AdsShowCallback.onAdDismissed(getAdUnit(), adAdapter.getAdProviderId(), giveReward);
        }
    }

    @Override
    public void adShowFailed(AdAdapter adAdapter, String message) {
        taskExecutorService.ensureMainThread();

        // Only this callback accepts a null adapter: the provider id becomes the literal "null",
        // which is both logged and passed to onAdShowFailed, while the other callbacks read the
        // adapter directly.
        final String adProviderId = adAdapter != null ? adAdapter.getAdProviderId() : "null";
        LOGGER.info(LogMarkers.getFor(getAdUnit()), "Ad show failed: {} [{}]", adProviderId, message);

        if (o7AdsShowCallback != null) {
            o7AdsShowCallback.onAdShowFailed(getAdUnit(), adProviderId, message);
        }
    }

    @Override
    public void adShown(AdAdapter adAdapter) {
        taskExecutorService.ensureMainThread();

        LOGGER.info(LogMarkers.getFor(getAdUnit()), "Ad shown: {}", adAdapter.getAdProviderId());

        if (o7AdsShowCallback != null) {
            o7AdsShowCallback.onAdShown(getAdUnit(), adAdapter.getAdProviderId());
        }
    }
    //endregion

    //region -- Protected Method(s) --
    protected abstract AdUnits getAdUnit();

    protected AdUnitResultProcessor<T> getAdUnitResultProcessor() {
        return adUnitResultProcessor;
    }

    /**
     * Walks from config to strategy: the unit's config from the translator, its display strategy
     * config, then the registry entry for it; returns null when either config is missing.
     */
    protected AdDisplayStrategy<T> getAdDisplayStrategy() {
        NavidAdConfig.AdUnitConfig adUnitConfig = appServices.getAdConfigTranslator()
                .getAdUnitConfig(getAdUnit());

        if (adUnitConfig != null) {
            NavidAdConfig.DisplayStrategyConfig displayStrategyConfig = adUnitConfig.getDisplayStrategyConfig();
            if (displayStrategyConfig != null) {
                return adDisplayRegistry.getAdDisplayStrategy(displayStrategyConfig);
            }
        }

        return null;
    }

    protected O7AdsShowCallback getO7AdsShowCallback() {
        return o7AdsShowCallback;
    }

    /**
     * Follows the same pattern as the adapter callbacks for the moment just before an ad shows;
     * unlike adShowFailed, it needs a non-null adapter.
     */
    protected void onAdWillShow(AdAdapter adAdapter) {
        taskExecutorService.ensureMainThread();

        final String adProviderId = adAdapter.getAdProviderId();

        LOGGER.info(LogMarkers.getFor(getAdUnit()), "Ad will show: {}", adProviderId);

        if (o7AdsShowCallback != null) {
            o7AdsShowCallback.onAdWillShow(getAdUnit(), adProviderId);
        }
    }

    protected void sendAdRetrievedEvent(AdUnitResult adUnitResult) {
        // Needs a result that has an adapter and a request context, and reads them before the
        // strategy check.
        final RequestContext requestContext = adUnitResult.getAdAdapter().getRequestContext();

        AdDisplayStrategy<T> adDisplayStrategy = getAdDisplayStrategy();
        // Without a display strategy no event is sent, because the event carries the strategy's
        // id.
        if (adDisplayStrategy == null) {
            LOGGER.warn("Display strategy null");
            return;
        }

        // The duration field is the retrieved timestamp minus the load-resolved timestamp, for
        // example 1500 - 1200 = 300 in the timestamps' unit; every other field comes from the
        // request context, except the provider id, which comes from the adapter.
        AdRetrieved adRetrieved = new AdRetrieved(
                requestContext.getAdUnit(),
                adUnitResult.getAdAdapter().getAdProviderId(),
                requestContext.getSelectionId(),
                requestContext.getRequestIndex(),
                adDisplayStrategy.getName().getId(),
                requestContext.getAdSelectorId(),
                requestContext.getRequestId(),
                requestContext.getAdRetrievedTimestamp() - requestContext.getAdLoadResolvedTimestamp(),
                adEventUtil);
        appServices.getAnalyticsService().sendAdEvent(adRetrieved);
    }
    //endregion
}
