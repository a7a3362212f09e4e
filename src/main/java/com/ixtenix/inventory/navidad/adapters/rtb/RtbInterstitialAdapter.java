/*
 * Serves an interstitial ad from a real-time bid: it either picks a bid context handed in through
 * the request context or runs its own bid request through RtbProxy, then asks the renderer adapter
 * to load and later render the winning creative. The bid result is kept in winningContext, which
 * preload and loadAd fill via internalPreload, getWinningRtbData validates, and showAd passes on
 * as the seat bid to render. Renderer callbacks arrive through the load and render callback
 * methods and are turned into the base adapter's loaded, failed, shown, clicked and dismissed
 * events. cleanupAdapter releases the renderer, after which every load attempt ends in a load
 * failure.
 */
package com.ixtenix.inventory.navidad.adapters.rtb;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.ixtenix.inventory.api.core.AdAdapterLoadErrors;
import com.ixtenix.inventory.api.core.AdAdapterShowErrors;
import com.ixtenix.inventory.api.core.AdTypes;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbContext;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbExtParameters;
import com.ixtenix.inventory.navidad.adapters.rtb.creative.CreativeSizesUtils;
import com.ixtenix.inventory.navidad.adapters.rtb.creative.O7InventoryRendererAdapter;
import com.ixtenix.inventory.navidad.adapters.rtb.creative.RtbCreativeLoadCallback;
import com.ixtenix.inventory.navidad.adapters.rtb.creative.RtbCreativeRenderCallback;
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.CyneTraPayload;
import com.ixtenix.inventory.navidad.ads.interstitials.InterstitialBaseAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.AdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.AdRequestError;
import com.ixtenix.inventory.navidad.core.common.AdShowError;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.selection.RequestContext;
import com.ixtenix.inventory.navidad.logging.LogMarkers;
import com.ixtenix.inventory.navidad.o7.be.AdAdapterFactoryImpls;
import com.ixtenix.inventory.navidad.o7.be.CreativeContentTypes;

import java.util.List;

/**
 * RTB interstitial adapter that loads and renders creatives through the O7 renderer.
 */
public class RtbInterstitialAdapter extends InterstitialBaseAdAdapter implements RtbAdAdapter, RtbDataConsumerAdapter, RtbCreativeLoadCallback, RtbCreativeRenderCallback,
        RtbExtParameters {

    /**
     * Supplies the bid request settings passed to RtbProxy and the price threshold exposed through
     * getRtbParams.
     */
    private CyneTraPayload adapterPayload;
    /**
     * Set by internalPreload and shared by loadAd, showAd and getWinningRtbData; while it is
     * non-null, the self-preload path in loadAd refuses to fetch again.
     */
    private RtbContext winningContext;
    private CreativeSizesUtils creativeSizesUtils;
    /**
     * Set to null by cleanupAdapter, which is why both load paths check it before use.
     */
    private O7InventoryRendererAdapter o7InventoryRendererAdapter;

    /**
     * Selects the bidding mode; S2S turns off dispatcher preload events and RTB data consumption
     * here, and makes RtbProxy add an S2SBidder.
     */
    private AdAdapterFactoryImpls adAdapterFactoryImplementation;
    private CreativeContentTypes creativeContentType;

    private RtbProxy rtbProxy;

    /**
     * Base adapter arguments go to the superclass and the RTB collaborators are only stored; no
     * bid request happens until preload or loadAd runs.
     */
    public RtbInterstitialAdapter(String adNetworkTag,
                                  String adProviderTag,
                                  boolean isIba,
                                  int priority,
                                  CyneTraPayload adapterPayload,
                                  List<AdapterFilter> adapterFilters,
                                  AppServices appServices,
                                  TaskExecutorService taskExecutorService,
                                  AdAdapterErrorMapper adAdapterErrorMapper,
                                  AdAdapterCallbackDispatcher adAdapterCallbackDispatcher,
                                  CreativeSizesUtils creativeSizesUtils,
                                  O7InventoryRendererAdapter o7InventoryRendererAdapter,
                                  RtbProxy rtbProxy,
                                  AdAdapterFactoryImpls adAdapterFactoryImplementation,
                                  CreativeContentTypes creativeContentType) {
        super(adNetworkTag,
                adProviderTag,
                isIba,
                priority,
                adapterFilters,
                appServices,
                taskExecutorService,
                adAdapterErrorMapper,
                adAdapterCallbackDispatcher);
        this.adapterPayload = adapterPayload;
        this.creativeSizesUtils = creativeSizesUtils;
        this.rtbProxy = rtbProxy;
        this.o7InventoryRendererAdapter = o7InventoryRendererAdapter;
        this.adAdapterFactoryImplementation = adAdapterFactoryImplementation;
        this.creativeContentType = creativeContentType;
    }

    @Override
    protected void loadAd(Activity activity) {
        LOGGER.debug("loadAd() - Entry");

        // Stays true only when the request context carries no RTB context list, in which case the
        // adapter runs its own bid request further down.
        boolean loadFlow = true;

        if (getRequestContext() != null) {
            if (getRequestContext().getRtbContexts() != null) {
                RtbContext contextToLoad = null;
                // Matching is case-insensitive on the provider id and the loop has no break, so
                // with several matches the last one wins; an empty list or no match leaves
                // contextToLoad null and the load fails below.
                for (RtbContext rtbContext : getRequestContext().getRtbContexts()) {
                    if (rtbContext != null) {
                        if (rtbContext.getRtbAdAdapterId() != null) {
                            if (rtbContext.getRtbAdAdapterId().equalsIgnoreCase(getAdProviderId())) {
                                contextToLoad = rtbContext;
                            }
                        }
                    }
                }
                if (o7InventoryRendererAdapter != null && contextToLoad != null) {
                    rtbProxy.loadCreative(o7InventoryRendererAdapter, contextToLoad, activity, this);
                } else {
                    LOGGER.debug("Preload failed for {} and network: {}", getAdProviderId(), getAdNetworkName());
                    invokeAdLoadFailed(AdAdapterLoadErrors.OTHER.getReason(), "O7InventoryRendererAdapter already cleaned up");
                }
                // Once a context list exists, the self-preload path is skipped whatever the
                // outcome above.
                loadFlow = false;
            }
        }

        if (loadFlow) {
            // A non-null winningContext means this adapter already fetched a bid, and this path
            // reports no fill instead of using it.
            if (winningContext == null) {
                // The bid request in internalPreload runs on a worker thread; checking the result
                // and starting the creative load happen afterwards on the main thread.
                taskExecutorService.executeTask(() -> {
                    this.internalPreload(activity);
                    taskExecutorService.executeTaskOnMainThread(() -> {
                        if (winningContext.getError() == null) {
                            // Passing this adapter means its own provider id and payload price
                            // threshold are checked against the bid's expiry, price and renderer
                            // ids; a failed check gives null and a no-fill failure.
                            RtbContext ctx = getWinningRtbData(this);
                            if (ctx != null) {
                                if (o7InventoryRendererAdapter != null) {
                                    rtbProxy.loadCreative(o7InventoryRendererAdapter, ctx, activity, this);
                                } else {
                                    LOGGER.debug("Preload failed for {} and network: {}", getAdProviderId(), getAdNetworkName());
                                    invokeAdLoadFailed(AdAdapterLoadErrors.OTHER.getReason(), "O7InventoryRendererAdapter already cleaned up");
                                }
                            } else {
                                LOGGER.debug("Preload failed for {} and network: {}", getAdProviderId(), getAdNetworkName());
                                invokeAdLoadFailed(AdAdapterLoadErrors.NO_FILL.getReason(), "Rtb winning context is null");
                            }
                        } else {
                            LOGGER.debug("Preload failed for {} and network: {}", getAdProviderId(), getAdNetworkName());
                            invokeAdLoadFailed(AdAdapterLoadErrors.NO_FILL.getReason(), winningContext.getError().getErrorMessage());
                        }
                    });
                });
            } else {
                LOGGER.debug("Preload failed for {} and network: {}", getAdProviderId(), getAdNetworkName());
                invokeAdLoadFailed(AdAdapterLoadErrors.NO_FILL.getReason(), "Failed to load ad for RTB renderer.");
            }
        }

        LOGGER.debug("loadAd() - Exit");
    }

    @Override
    public void onCreativeLoadSuccess() {
        // Creative loads started in loadAd finish here, so the loaded event is raised
        // asynchronously after loadAd has returned.
        LOGGER.debug("onCreativeLoadSuccess() - Entry");
        invokeAdLoaded();
        LOGGER.debug("onCreativeLoadSuccess() - Exit");
    }

    @Override
    public void onCreativeLoadFailure(AdAdapterLoadErrors adAdapterLoadErrors, String message) {
        LOGGER.debug("onCreativeLoadFailure() - Entry");
        // The message gets a prefix marking the failure as coming from the creative stage rather
        // than the bid stage.
        invokeAdLoadFailed(adAdapterLoadErrors.getReason(), "CreativeLoadFail - " + message);
        LOGGER.debug("onCreativeLoadFailure() - Exit");
    }

    @Override
    protected void showAd(Activity activity) {
        LOGGER.debug("showAd() - Entry");

        // With no fetched bid there is nothing to render, so the failure goes through the same
        // render-failure callback the renderer uses.
        if (winningContext == null) {
            this.onCreativeRenderFailure(AdAdapterShowErrors.OTHER, "WinningContext null");
            return;
        }
        // The shown event is raised before rendering starts; render success, clicks and closing
        // arrive later through the render callbacks.
        invokeAdShown();
        rtbProxy.renderCreative(o7InventoryRendererAdapter, winningContext.getSeatBid(), this);

        LOGGER.debug("showAd() - Exit");
    }

    @Override
    public void onCreativeRenderFailure(AdAdapterShowErrors adAdapterShowErrors, String message) {
        LOGGER.debug("onCreativeRenderFailure() - Entry");
        invokeAdShowFailed(new AdShowError(adAdapterShowErrors, message));
        LOGGER.debug("onCreativeRenderFailure() - Exit");
    }

    @Override
    public void onCreativeRenderSuccess() {
        LOGGER.debug("onCreativeRenderSuccess() - Entry");
        // Separate from the invokeAdShown call in showAd; this one reports the renderer's
        // confirmation that the creative was displayed.
        invokeAdShownCallback();
        LOGGER.debug("onCreativeRenderSuccess() - Exit");
    }

    @Override
    public void onCreativeRenderClicked() {
        LOGGER.debug("onCreativeRenderClicked() - Entry");
        invokeAdClicked();
        LOGGER.debug("onCreativeRenderClicked() - Exit");
    }

    @Override
    public void onCreativeRenderClosed() {
        LOGGER.debug("onCreativeRenderClosed() - Entry");
        invokeAdDismissed(true);
        LOGGER.debug("onCreativeRenderClosed() - Exit");
    }

    @Override
    public void onCreativeRenderCompleted() {

    }

    @Override
    public void preload(Context context, RequestContext requestContext, RtbAdAdapterCallback callback) {
        LOGGER.debug("preload() - Entry for {} and network: {}", getAdProviderId(), getAdNetworkName());

        // An active filter blocks the bid request entirely; the callback is told only when one is
        // given, and the dispatcher only when there is a callback and the adapter is preloadable.
        AdapterFilter activeAdapterFilter = getActiveAdapterFilter();
        if (activeAdapterFilter != null) {
            LOGGER.info(LogMarkers.INTERSTITIAL.marker, "Preload filtered for {} - {} - {}, reason: {}", getAdNetworkName(), getAdProviderId(),
                    AdTypes.INTERSTITIAL, activeAdapterFilter.getFilterReason());
            if (callback != null) {
                callback.onPreloadFailed(this, new AdRequestError(AdAdapterLoadErrors.FILTERED, activeAdapterFilter.getFilterReason()));
                if (isPreloadable()) {
                    adAdapterCallbackDispatcher.dispatchAdPreloadRequestFiltered(this, activeAdapterFilter.getFilterReason(), requestContext);
                }
            }
        } else {
            // Runs the bid request synchronously on the calling thread, unlike loadAd, which moves
            // it to a worker.
            internalPreload(context);
            // A failed bid comes back as an error on the context rather than as an exception, so
            // success is judged by a null error.
            if (winningContext.getError() == null) {
                LOGGER.debug("Preloaded for {} and network: {}", getAdProviderId(), getAdNetworkName());
                if (callback != null) {
                    callback.onPreloaded(this);

                    if (isPreloadable()) {
                        adAdapterCallbackDispatcher.dispatchAdPreloaded(this, winningContext.getEventData(), requestContext);
                    }
                }
            } else {
                LOGGER.debug("Preload failed for {} and network: {}", getAdProviderId(), getAdNetworkName());
                if (callback != null) {
                    callback.onPreloadFailed(this, winningContext.getError());
                    if (isPreloadable()) {
                        adAdapterCallbackDispatcher.dispatchAdPreloadFailed(this, winningContext.getError(), requestContext);
                    }
                }
            }
        }

        // Reached on both the filtered and the unfiltered path.
        cleanUpRtbData();
        LOGGER.debug("preload() - Exit");
    }

    /**
     * Replaces winningContext with the new bid result; for preloadable modes the dispatcher's
     * preload-requested event is sent before the request.
     */
    private void internalPreload(Context context) {
        LOGGER.debug("internalPreload() - Entry");

        if (isPreloadable()) {
            adAdapterCallbackDispatcher.dispatchAdPreloadRequested(this, getRequestContext());
        }

        // The creative size requested is the full-screen dip size for this context, and the
        // adapter's provider id is sent as the selected adapter that bids are matched against.
        winningContext = rtbProxy.preLoad(context,
                AdTypes.INTERSTITIAL,
                getAdNetworkName(),
                isIba(),
                adapterPayload,
                appServices,
                creativeSizesUtils.getFullScreenDipSize(context),
                getAdProviderId(),
                adAdapterFactoryImplementation,
                creativeContentType);

        LOGGER.debug("internalPreload() - Exit");
    }

    @Override
    public void cleanUpRtbData() {

    }

    @Override
    protected void cleanupAdapter() {
        LOGGER.debug("cleanupAdapter() - Entry");
        // Setting the renderer to null afterwards makes later loads fail with the cleaned-up
        // message instead of calling into a released renderer.
        rtbProxy.cleanup();
        if (o7InventoryRendererAdapter != null) {
            o7InventoryRendererAdapter.cleanUp();
        }
        o7InventoryRendererAdapter = null;
    }

    /**
     * Reads price_threshold from the adapter's RTB params and returns 0 when the adapter has no
     * params or no such key. Example: a payload threshold of 200 yields 200, so a bid priced 150
     * is rejected by isRtbBidValid; with 0, only bids priced below 0 are rejected.
     */
    private long getPriceThresholdForAdAdapter(AdAdapter adAdapter) {
        if (adAdapter instanceof RtbExtParameters) {
            RtbExtParameters rtbExtParameters = (RtbExtParameters) adAdapter;
            Bundle parameters = rtbExtParameters.getRtbParams();
            if (parameters != null) {
                if (parameters.containsKey("price_threshold")) {
                    return parameters.getLong("price_threshold");
                }
            }
        }
        LOGGER.warn("getPriceThresholdForAdAdapter() - AdAdapter not instance of RtbExtParameters");
        return 0L;
    }

    @Override
    public Bundle getRtbParams() {
        // A new Bundle is built from the payload on each call, so callers always see the current
        // threshold and their edits do not reach the adapter.
        Bundle bundle = new Bundle();
        bundle.putLong("price_threshold", adapterPayload.getPriceThreshold());
        return bundle;
    }

    @Override
    public RtbContext getWinningRtbData(AdAdapter adAdapter) {
        // Returns null when no bid has been fetched or when the bid fails RtbProxy's expiry, price
        // or renderer checks; the checks use the given adapter's provider id and threshold, so
        // passing another adapter tells whether that adapter may render this bid.
        RtbContext result = null;
        if (winningContext != null) {
            result = rtbProxy.isRtbBidValid(adAdapter.getAdProviderId(), getPriceThresholdForAdAdapter(adAdapter), winningContext);
        }
        return result;
    }

    @Override
    public boolean isPreloadable() {
        // False only for the S2S mode, and in that mode every dispatcher preload event in this
        // adapter is skipped.
        return adAdapterFactoryImplementation != AdAdapterFactoryImpls.S2S;
    }

    @Override
    public boolean isRtbDataConsumerAdapter() {
        return adAdapterFactoryImplementation != AdAdapterFactoryImpls.S2S;
    }
}
