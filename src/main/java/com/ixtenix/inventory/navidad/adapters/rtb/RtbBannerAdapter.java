/*
 * A banner ad adapter that runs a real-time bid through the RTB proxy and then loads and shows the
 * winning creative through the inventory renderer adapter. preload runs the bid on the caller's
 * thread, keeps the outcome in winningContext and reports it to the caller's callback and the
 * dispatcher. loadAd either takes a bid context from the request context or, when there is none
 * and no bid has run yet, runs the bid on a background task and loads the creative on the main
 * thread. Renderer load and render callbacks are forwarded to the base class invoke methods.
 * cleanupAdapter releases the proxy and drops the renderer, so later loads fail.
 */
package com.ixtenix.inventory.navidad.adapters.rtb;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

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
import com.ixtenix.inventory.navidad.ads.banners.BannerBaseAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.AdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.adapters.filters.context.SampleAdapterFilterContext;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.AdRequestError;
import com.ixtenix.inventory.navidad.core.common.AdShowError;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.selection.RequestContext;
import com.ixtenix.inventory.navidad.logging.LogMarkers;
import com.ixtenix.inventory.navidad.o7.be.AdAdapterFactoryImpls;
import com.ixtenix.inventory.navidad.o7.be.CreativeContentTypes;

import java.util.List;

public class RtbBannerAdapter extends BannerBaseAdAdapter implements RtbAdAdapter, RtbDataConsumerAdapter,
        RtbCreativeLoadCallback, RtbCreativeRenderCallback, RtbExtParameters {

    /**
     * Does the bid preload, bid validation, creative loading and cleanup for this adapter.
     */
    private RtbProxy rtbProxy;
    private CyneTraPayload adapterPayload;
    private CreativeSizesUtils creativeSizesUtils;
    /**
     * Set to null by cleanupAdapter; each loadAd path checks it and reports a load failure instead
     * of loading once it is gone.
     */
    private O7InventoryRendererAdapter o7InventoryRendererAdapter;
    /**
     * Written only by internalPreload and null until a bid has run; afterwards it holds either an
     * error or the bid's event data, which getAdView, getWinningRtbData and loadAd all read.
     */
    private RtbContext winningContext;
    private AdAdapterFactoryImpls adAdapterFactoryImplementation;
    private CreativeContentTypes creativeContentType;

    public RtbBannerAdapter(String adNetworkName, String adProviderId, boolean isIba, int loadTimeout, int showTimeout,
                            int priority, CyneTraPayload adapterPayload, List<AdapterFilter> adapterFilters,
                            AppServices appServices, TaskExecutorService taskExecutorService,
                            AdAdapterErrorMapper adAdapterErrorMapper,
                            AdAdapterCallbackDispatcher adAdapterCallbackDispatcher,
                            CreativeSizesUtils creativeSizesUtils, O7InventoryRendererAdapter o7InventoryRendererAdapter,
                            RtbProxy rtbProxy, AdAdapterFactoryImpls adAdapterFactoryImplementation,
                            CreativeContentTypes creativeContentType) {
        super(adNetworkName, adProviderId, isIba, loadTimeout, showTimeout, priority, adapterFilters, appServices,
                taskExecutorService, adAdapterErrorMapper, adAdapterCallbackDispatcher);
        this.adapterPayload = adapterPayload;
        this.creativeSizesUtils = creativeSizesUtils;
        this.rtbProxy = rtbProxy;
        this.o7InventoryRendererAdapter = o7InventoryRendererAdapter;
        this.adAdapterFactoryImplementation = adAdapterFactoryImplementation;
        this.creativeContentType = creativeContentType;
    }

    /**
     * Called at the end of every preload; it does nothing, so winningContext stays set for the
     * later loadAd, getAdView and getWinningRtbData calls.
     */
    @Override
    public void cleanUpRtbData() {

    }

    @Override
    protected void cleanupAdapter() {
        LOGGER.debug("cleanupAdapter() - Entry");
        // The proxy is cleaned every time, but the renderer only when it is still present, so a
        // second call does not touch a renderer that is already gone.
        rtbProxy.cleanup();

        if (o7InventoryRendererAdapter != null) {
            o7InventoryRendererAdapter.cleanUp();
        }
        o7InventoryRendererAdapter = null;

    }

    @Override
    protected View getAdView() {
        LOGGER.debug("getAdView() - Entry");
        // With no bid result there is nothing to render, so a show failure goes through the same
        // render-failure path the renderer uses and the banner gets no view.
        if (winningContext == null) {
            onCreativeRenderFailure(AdAdapterShowErrors.OTHER, "WinningContext null");
            return null;
        }
        View view = o7InventoryRendererAdapter.getCreativeView(this);
        // The ad is reported shown as soon as the view is obtained; the renderer's later
        // render-success callback separately triggers invokeAdShownCallback.
        invokeAdShown();
        LOGGER.debug("getAdView() - Exit");
        return view;
    }

    @Override
    protected SampleAdapterFilterContext getFilterContext() {
        return new SampleAdapterFilterContext.Builder()
                .networkName(getAdNetworkName())
                .build();
    }

    @Override
    public Bundle getRtbParams() {
        // Publishes this adapter's payload threshold under the key that
        // getPriceThresholdForAdAdapter reads, so any adapter implementing RtbExtParameters can be
        // priced against a winning bid.
        Bundle rtbParams = new Bundle();
        rtbParams.putLong("price_threshold", adapterPayload.getPriceThreshold());
        return rtbParams;
    }

    @Override
    public RtbContext getWinningRtbData(AdAdapter waterfallItemAdapter) {
        // The given adapter's threshold is handed to the proxy, which returns the context to use
        // or null. From loadAd this adapter passes itself, so its own bid is checked against its
        // own payload threshold.
        if (winningContext != null) {
            long cpmBid = getPriceThresholdForAdAdapter(waterfallItemAdapter);
            return rtbProxy.isRtbBidValid(waterfallItemAdapter.getAdProviderId(), cpmBid, winningContext);
        }
        return null;
    }

    @Override
    public boolean isPreloadable() {
        // S2S adapters are not preloadable, and this flag also decides whether preload events are
        // sent to the dispatcher.
        return adAdapterFactoryImplementation != AdAdapterFactoryImpls.S2S;
    }

    @Override
    public boolean isRtbDataConsumerAdapter() {
        return adAdapterFactoryImplementation != AdAdapterFactoryImpls.S2S;
    }

    @Override
    public void loadAd(Activity activity) {
        LOGGER.debug("loadAd() - Entry");
        RtbContext rtbContext = null;
        // When the request context carries bid contexts, the one whose adapter id matches this
        // provider id, ignoring case, is used. If several match, the loop keeps the last one.
        if (getRequestContext() != null && getRequestContext().getRtbContexts() != null) {
            for (RtbContext context : getRequestContext().getRtbContexts()) {
                if (context != null && context.getRtbAdAdapterId() != null && context.getRtbAdAdapterId()
                        .equalsIgnoreCase(getAdProviderId())) {
                    rtbContext = context;
                }
            }
            // This path never consults winningContext; a matching context plus a live renderer are
            // enough to start the creative load.
            if (o7InventoryRendererAdapter != null && rtbContext != null) {
                rtbProxy.loadCreative(o7InventoryRendererAdapter, rtbContext, activity, this);
            } else {
                LOGGER.debug("Preload failed for {} and network: {}", getAdProviderId(), getAdNetworkName());
                invokeAdLoadFailed(AdAdapterLoadErrors.OTHER.getReason(), "O7InventoryRendererAdapter already cleaned up");
            }

        } else if (winningContext == null) {
            // Only when there is no request-context bid list and no earlier bid: the blocking
            // preLoad call runs on a background task, and the result is handled on the main
            // thread, where the creative load is started.
            taskExecutorService.executeTask(() -> {
                        internalPreload(activity);
                        taskExecutorService.executeTaskOnMainThread(() -> {
                            // A bid error is reported as no fill with the error's own message;
                            // otherwise the bid must still pass validation against this adapter's
                            // threshold.
                            if (winningContext.getError() == null) {
                                RtbContext ctx = getWinningRtbData(RtbBannerAdapter.this);
                                if (ctx != null) {
                                    if (o7InventoryRendererAdapter != null) {
                                        rtbProxy.loadCreative(o7InventoryRendererAdapter, ctx, activity, RtbBannerAdapter.this);
                                    } else {
                                        LOGGER.debug("Preload failed for {} and network: {}", getAdProviderId(), getAdNetworkName());
                                        invokeAdLoadFailed(AdAdapterLoadErrors.OTHER.getReason(), "O7InventoryRendererAdapter already cleaned up");
                                    }
                                } else {
                                    LOGGER.debug("Preload failed for {} and network: {}", getAdProviderId(), getAdNetworkName());
                                    // Validation rejected the bid (the proxy returned null), so
                                    // this is reported as no fill rather than as a generic error.
                                    invokeAdLoadFailed(AdAdapterLoadErrors.NO_FILL.getReason(), "Rtb winning context is null");
                                }
                            } else {
                                LOGGER.debug("Preload failed for {} and network: {}", getAdProviderId(), getAdNetworkName());
                                invokeAdLoadFailed(AdAdapterLoadErrors.NO_FILL.getReason(), winningContext.getError().getErrorMessage());
                            }

                        });
                    }
            );

        } else {
            // A bid already exists from an earlier preload but the request context has no bid
            // list; this is reported as no fill instead of reusing that bid.
            LOGGER.debug("Preload failed for {} and network: {}", getAdProviderId(), getAdNetworkName());
            invokeAdLoadFailed(AdAdapterLoadErrors.NO_FILL.getReason(), "Failed to load ad for RTB renderer.");
        }

        LOGGER.debug("loadAd() - Exit");
    }


    @Override
    public void onCreativeLoadFailure(AdAdapterLoadErrors error, String failReason) {
        LOGGER.debug("onCreativeLoadFailure() - Entry");
        // The renderer's reason keeps a prefix so load failures from the creative stage can be
        // told apart from bid-stage failures in the same callback.
        invokeAdLoadFailed(error.getReason(), "CreativeLoadFail - " + failReason);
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
        LOGGER.debug("onCreativeRenderClicked() - Invoked");
        invokeAdClicked();
    }

    @Override
    public void onCreativeRenderClosed() {
        LOGGER.debug("onCreativeRenderClosed() - Invoked");
        invokeAdDismissed(false);
    }

    @Override
    public void onCreativeRenderCompleted() {

    }

    @Override
    public void onCreativeRenderFailure(AdAdapterShowErrors errors, String failReason) {
        invokeAdShowFailed(new AdShowError(errors, failReason));
    }

    @Override
    public void onCreativeRenderSuccess() {
        invokeAdShownCallback();
    }

    @Override
    public void preload(Context context, RequestContext requestContext, RtbAdAdapterCallback rtbAdAdapterCallback) {
        LOGGER.debug("preload() - Entry for {} and network: {}", getAdProviderId(), getAdNetworkName());
        // An active filter stops the bid entirely and is reported as a FILTERED preload failure
        // with the filter's reason.
        AdapterFilter adapterFilter = getActiveAdapterFilter();
        if (adapterFilter != null) {
            LOGGER.info(LogMarkers.BANNER.marker, "Preload filtered for {} - {} - {}, reason: {}"
                    , getAdNetworkName(), getAdProviderId(), AdTypes.BANNER, adapterFilter.getFilterReason());

            // Results go to the caller's callback only when one is given; dispatcher events also
            // need a callback and are sent only for preloadable adapters.
            if (rtbAdAdapterCallback != null) {
                rtbAdAdapterCallback.onPreloadFailed(this, new AdRequestError(AdAdapterLoadErrors.FILTERED,
                        adapterFilter.getFilterReason()));
                if (isPreloadable()) {
                    adAdapterCallbackDispatcher.dispatchAdPreloadRequestFiltered(this, adapterFilter.getFilterReason(), requestContext);
                }
            }
        } else {
            // Runs the bid on the caller's thread and blocks until preLoad returns; the outcome is
            // then read back from winningContext.
            internalPreload(context);
            if (winningContext.getError() == null) {
                LOGGER.debug("Preloaded for {} and network: {}", getAdProviderId(), getAdNetworkName());
                if (rtbAdAdapterCallback != null) {
                    rtbAdAdapterCallback.onPreloaded(this);
                    if (isPreloadable()) {
                        adAdapterCallbackDispatcher.dispatchAdPreloaded(this, winningContext.getEventData(), requestContext);
                    }
                }
            } else {
                LOGGER.debug("Preload failed for {} and network: {}", getAdProviderId(), getAdNetworkName());
                if (rtbAdAdapterCallback != null) {
                    rtbAdAdapterCallback.onPreloadFailed(this, winningContext.getError());
                    if (isPreloadable()) {
                        adAdapterCallbackDispatcher.dispatchAdPreloadFailed(this, winningContext.getError(), requestContext);
                    }
                }
            }
        }

        // Runs after both the filtered and the unfiltered branch.
        cleanUpRtbData();
        LOGGER.debug("preload() - Exit");
    }

    /**
     * Returns 0 when the adapter does not implement RtbExtParameters or its bundle is null or
     * lacks the key. The warning is logged in all of these cases even though its text names only
     * the first.
     */
    private long getPriceThresholdForAdAdapter(AdAdapter adapter) {
        if (adapter instanceof RtbExtParameters) {
            Bundle rtbParams = ((RtbExtParameters) adapter).getRtbParams();
            if (rtbParams != null && rtbParams.containsKey("price_threshold")) {
                return rtbParams.getLong("price_threshold");
            }
        }
        LOGGER.warn("getPriceThresholdForAdAdapter() - AdAdapter not instance of RtbExtParameters");
        return 0;
    }

    private void internalPreload(Context context) {
        LOGGER.debug("internalPreload() - Entry");
        // The preload-requested event is dispatched before the bid so that it comes before the
        // preloaded or failed event sent by the caller.
        if (isPreloadable()) {
            adAdapterCallbackDispatcher.dispatchAdPreloadRequested(this, getRequestContext());
        }
        // The banner size is measured from the given context, and each call replaces any earlier
        // bid result.
        winningContext = rtbProxy.preLoad(context, AdTypes.BANNER, getAdNetworkName(), isIba(), adapterPayload, appServices,
                creativeSizesUtils.getBannerDipSize(context), getAdProviderId(), adAdapterFactoryImplementation, creativeContentType);
        LOGGER.debug("internalPreload() - Exit");
    }
}
