/*
 * Rewarded ad adapter that gets an RTB winning context, loads its creative through a renderer
 * adapter and shows it. Either preload() or loadAd() runs internalPreload, which asks RtbProxy for
 * a context and stores it in winningContext. loadAd can also take a matching context from the
 * request context instead. The creative load and render callbacks, with this adapter as the
 * listener, are forwarded to the base class invoke methods. The renderer adapter and
 * winningContext are shared by the load, show and cleanup paths. The S2S factory implementation
 * turns off the dispatcher preload events and the RTB data consumer flag.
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
import com.ixtenix.inventory.navidad.ads.rewarded.RewardedBaseAdAdapter;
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

public class RtbRewardedAdapter extends RewardedBaseAdAdapter
        implements RtbAdAdapter, RtbCreativeLoadCallback, RtbDataConsumerAdapter, RtbCreativeRenderCallback, RtbExtParameters {
    private CyneTraPayload adapterPayload;
    /**
     * Null until internalPreload runs, and replaced on every later run. loadAd, preload,
     * getWinningRtbData and showAd all read it.
     */
    private RtbContext winningContext;

    private CreativeSizesUtils creativeSizesUtils;
    private RtbProxy rtbProxy;
    /**
     * Set to null by cleanupAdapter; both load paths check for null and fail with reason OTHER
     * rather than use it.
     */
    private O7InventoryRendererAdapter o7InventoryRendererAdapter;
    private AdAdapterFactoryImpls adAdapterFactoryImplementation;
    private CreativeContentTypes creativeContentType;

    public RtbRewardedAdapter(final String adNetworkName, final String adId, boolean adHasBackFill, final int order,
                              final CyneTraPayload adapterPayload, final List<AdapterFilter> adapterFilters,
                              final AppServices appServices, final TaskExecutorService taskExecutorService,
                              final AdAdapterErrorMapper adAdapterErrorMapper,
                              final AdAdapterCallbackDispatcher adAdapterCallbackDispatcher,
                              final CreativeSizesUtils creativeSizesUtils,
                              final O7InventoryRendererAdapter o7InventoryRendererAdapter,
                              final RtbProxy rtbProxy,
                              final AdAdapterFactoryImpls adAdapterFactoryImplementation,
                              final CreativeContentTypes creativeContentType) {
        super(adNetworkName, adId, adHasBackFill, order, adapterFilters, appServices, taskExecutorService,
                adAdapterErrorMapper, adAdapterCallbackDispatcher);
        this.adapterPayload = adapterPayload;
        this.creativeSizesUtils = creativeSizesUtils;
        this.rtbProxy = rtbProxy;
        this.o7InventoryRendererAdapter = o7InventoryRendererAdapter;
        this.adAdapterFactoryImplementation = adAdapterFactoryImplementation;
        this.creativeContentType = creativeContentType;
    }


    /**
     * Reads "price_threshold" from the adapter's RTB params bundle. Returns 0 when the adapter is
     * not an RtbExtParameters, the bundle is null or the key is absent.
     */
    private long getPriceThresholdForAdAdapter(AdAdapter adapter) {
      if (adapter instanceof RtbExtParameters) {
        RtbExtParameters rtbExtParameters = (RtbExtParameters) adapter;
        Bundle extras = rtbExtParameters.getRtbParams();
        if (extras != null && extras.containsKey("price_threshold")) {
          return extras.getLong("price_threshold");
        }
      }
      LOGGER.warn("getPriceThresholdForAdAdapter() - AdAdapter not instance of RtbExtParameters");
      return 0;
    }

    /**
     * Calls rtbProxy.preLoad synchronously on the caller's thread, which is why loadAd runs it
     * inside an executor task. The preload-requested event is sent only when isPreloadable() is
     * true.
     */
    private void internalPreload(Context context) {
        LOGGER.debug("internalPreload() - Entry");

        if (isPreloadable()) {
            adAdapterCallbackDispatcher.dispatchAdPreloadRequested(this, getRequestContext());
        }

        // Both callers read getError() on the stored result straight away, so preLoad is expected
        // to return a non-null context.
        winningContext = rtbProxy.preLoad(context, AdTypes.REWARDED, getAdNetworkName(),
                isIba(), adapterPayload, appServices, creativeSizesUtils.getFullScreenDipSize(context),
                getAdProviderId(), adAdapterFactoryImplementation, creativeContentType);

        LOGGER.debug("internalPreload() - Exit");
    }

    /**
     * Called at the end of preload(). It does nothing here, so winningContext stays available for
     * the later loadAd and showAd calls.
     */
    @Override
    public void cleanUpRtbData() {}

    /**
     * Releases the proxy, then the renderer. Nulling the renderer makes later loads fail with
     * "already cleaned up" rather than reach a released renderer.
     */
    @Override
    protected void cleanupAdapter() {
        LOGGER.debug("cleanupAdapter() - Entry");

        rtbProxy.cleanup();

        if (o7InventoryRendererAdapter != null) {
            o7InventoryRendererAdapter.cleanUp();
        }

        o7InventoryRendererAdapter = null;
    }

    /**
     * False only for the S2S factory implementation. It gates every dispatcher event sent from
     * internalPreload and preload.
     */
    @Override
    public boolean isPreloadable() {
        return adAdapterFactoryImplementation != AdAdapterFactoryImpls.S2S;
    }

    @Override
    public boolean isRtbDataConsumerAdapter() {
        return adAdapterFactoryImplementation != AdAdapterFactoryImpls.S2S;
    }

    @Override
    protected void loadAd(Activity activity) {
        LOGGER.debug("loadAd() - Entry");

        // First path: with no request context or no RTB contexts, the adapter preloads by itself,
        // but only when no winning context is stored yet.
        if (getRequestContext() == null
                || getRequestContext().getRtbContexts() == null) {
            if (winningContext == null) {
                taskExecutorService.executeTask(() -> {
                    internalPreload(activity);
                    
                    // Load has to be invoked later on main thread
                    taskExecutorService.executeTaskOnMainThread(() -> {
                        if (winningContext.getError() == null) {
                            // Validates the bid against this adapter's own price threshold; a null
                            // result counts as no fill.
                            final RtbContext rtbContext = getWinningRtbData(this);

                            if (rtbContext != null) {
                                if (o7InventoryRendererAdapter != null) {
                                    rtbProxy.loadCreative(o7InventoryRendererAdapter, rtbContext, activity, this);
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
                // When a winning context already exists, this path does not reuse it and reports
                // NO_FILL.
                LOGGER.debug("Preload failed for {} and network: {}", getAdProviderId(), getAdNetworkName());
                invokeAdLoadFailed(AdAdapterLoadErrors.NO_FILL.getReason(), "Failed to load ad for RTB renderer.");
            }
        } else {
            // Second path: keeps the RTB context whose adapter id equals getAdProviderId()
            // ignoring case. The loop never breaks, so the last match wins. For example, with
            // contexts "rtb-a" then "RTB-A" and provider id "rtb-a", the second one is used.
            RtbContext context = null;
            for (RtbContext rtbContext :
                    getRequestContext().getRtbContexts()) {
                if (rtbContext != null
                        && rtbContext.getRtbAdAdapterId() != null
                        && rtbContext.getRtbAdAdapterId().equalsIgnoreCase(getAdProviderId())) {
                    context = rtbContext;
                }
            }
            // A missing match and a cleaned-up renderer both end in the same OTHER failure.
            if (o7InventoryRendererAdapter != null && context != null) {
                rtbProxy.loadCreative(o7InventoryRendererAdapter, context, activity, this);
            } else {
                LOGGER.debug("Preload failed for {} and network: {}", getAdProviderId(), getAdNetworkName());
                invokeAdLoadFailed(AdAdapterLoadErrors.OTHER.getReason(), "O7InventoryRendererAdapter already cleaned up");
            }
        }

        LOGGER.debug("loadAd() - Exit");
    }

    @Override
    public void onCreativeLoadFailure(AdAdapterLoadErrors adAdapterLoadError, String reason) {
        LOGGER.debug("onCreativeLoadFailure() - Entry");
        // The error's reason code is kept, and the creative's message gets a "CreativeLoadFail - "
        // prefix.
        invokeAdLoadFailed(adAdapterLoadError.getReason(), "CreativeLoadFail - " + reason);
        LOGGER.debug("onCreativeLoadFailure() - Exit");
    }

    @Override
    public void onCreativeLoadSuccess() {
        LOGGER.debug("onCreativeLoadSuccess() - Entry");
        invokeAdLoaded();
        LOGGER.debug("onCreativeLoadSuccess() - Exit");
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
        // Closing the rendered creative is reported as a dismissal.
        invokeAdDismissed(true);
        LOGGER.debug("onCreativeRenderClosed() - Exit");
    }

    @Override
    public void onCreativeRenderCompleted() {
        LOGGER.debug("onCreativeRenderCompleted() - Entry");
        invokeAdCompleted();
        LOGGER.debug("onCreativeRenderCompleted() - Exit");
    }

    @Override
    public void onCreativeRenderFailure(AdAdapterShowErrors adAdapterShowError, String reason) {
        LOGGER.debug("onCreativeRenderFailure() - Entry");
        // Wraps the render error code and message into a single AdShowError for the base class.
        invokeAdShowFailed(new AdShowError(adAdapterShowError, reason));
        LOGGER.debug("onCreativeRenderFailure() - Exit");
    }

    @Override
    public void onCreativeRenderSuccess() {
        LOGGER.debug("onCreativeRenderSuccess() - Entry");
        // Fires once the renderer reports success; showAd has already called invokeAdShown before
        // rendering started.
        invokeAdShownCallback();
        LOGGER.debug("onCreativeRenderSuccess() - Exit");
    }


    /**
     * With an active filter, reports FILTERED and skips the RTB preload. Otherwise it preloads
     * synchronously and reports success or the context's error.
     */
    @Override
    public void preload(Context context, final RequestContext requestContext,
                        RtbAdAdapterCallback adAdapterCallback) {
        LOGGER.debug("preload() - Entry for {} and network: {}", getAdProviderId(), getAdNetworkName());

        final AdapterFilter currentAdapterFilter = getActiveAdapterFilter();

        if (currentAdapterFilter != null) {
            LOGGER.info(LogMarkers.REWARDED.marker, "Preload filtered for {} - {} - {}, reason: {}",
                    getAdNetworkName(), getAdProviderId(), AdTypes.REWARDED, currentAdapterFilter.getFilterReason());

            // The dispatcher events sit inside the callback null check. With a null callback, the
            // only event sent is the preload-requested one from internalPreload.
            if (adAdapterCallback != null) {
                adAdapterCallback.onPreloadFailed(this,
                        new AdRequestError(AdAdapterLoadErrors.FILTERED, currentAdapterFilter.getFilterReason()));

                if (isPreloadable()) {
                    adAdapterCallbackDispatcher.dispatchAdPreloadRequestFiltered(this,
                            currentAdapterFilter.getFilterReason(), requestContext);
                }
            }
        } else {
            internalPreload(context);

            // A null error marks a successful preload, and the context's event data goes with the
            // preloaded event.
            if (winningContext.getError() == null) {
                LOGGER.debug("Preloaded for {} and network: {}", getAdProviderId(), getAdNetworkName());

                if (adAdapterCallback != null) {
                    adAdapterCallback.onPreloaded(this);

                    if (isPreloadable()) {
                        adAdapterCallbackDispatcher.dispatchAdPreloaded(this, winningContext.getEventData(),
                                requestContext);
                    }
                }
            } else {
                LOGGER.debug("Preload failed for {} and network: {}", getAdProviderId(), getAdNetworkName());

                if (adAdapterCallback != null) {
                    adAdapterCallback.onPreloadFailed(this, winningContext.getError());

                    if (isPreloadable()) {
                        adAdapterCallbackDispatcher.dispatchAdPreloadFailed(this, winningContext.getError(),
                                requestContext);
                    }
                }
            }
        }

        cleanUpRtbData();

        LOGGER.debug("preload() - Exit");
    }

    /**
     * Returns null when nothing has been preloaded. Otherwise rtbProxy.isRtbBidValid checks the
     * stored context against the given adapter's provider id and price threshold.
     */
    @Override
    public RtbContext getWinningRtbData(AdAdapter adAdapter) {
      return winningContext != null ? rtbProxy.isRtbBidValid(adAdapter.getAdProviderId(),
          getPriceThresholdForAdAdapter(adAdapter), winningContext) : null;
    }

    @Override
    public Bundle getRtbParams() {
      // A new bundle is built on each call. For example, a payload threshold of 150 gives
      // {"price_threshold": 150}, and getPriceThresholdForAdAdapter(this) then returns 150.
      Bundle bundle = new Bundle();
      bundle.putLong("price_threshold", adapterPayload.getPriceThreshold());
      return bundle;
    }

    @Override
    protected void showAd(Activity activity) {
        LOGGER.debug("showAd() - Entry");

        if (winningContext == null) {
            // Goes through the render-failure callback, so a missing context reaches the caller as
            // a show failure with reason OTHER.
            onCreativeRenderFailure(AdAdapterShowErrors.OTHER, "WinningContext null");
            return;
        }

        // Marks the ad shown before rendering starts; render success later triggers
        // invokeAdShownCallback on its own.
        invokeAdShown();

        // Only the seat bid of the stored winning context is rendered, with this adapter receiving
        // the render callbacks.
        rtbProxy.renderCreative(o7InventoryRendererAdapter, winningContext.getSeatBid(), this);

        LOGGER.debug("showAd() - Exit");
    }
}
