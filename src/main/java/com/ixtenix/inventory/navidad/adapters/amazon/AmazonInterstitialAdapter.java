/*
 * Supplies Amazon header-bidding bids for interstitial slots but never shows an ad itself. preload
 * records the caller's callback and request context, reports a filtered failure when a filter is
 * active, and otherwise initialises the SDK and calls preloadAd. preloadAd hands the bid request
 * to the task executor and blocks on a lock condition until the DTB callback, an executor failure
 * or timeout, or its own timeout signals it. The DTB callback rebuilds rtbContext and reports
 * through the RTB callback and the dispatcher; getWinningRtbData reads that context afterwards.
 * loadAd and showAd both report failure.
 */
package com.ixtenix.inventory.navidad.adapters.amazon;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdResponse;
import com.ixtenix.inventory.api.core.AdAdapterLoadErrors;
import com.ixtenix.inventory.api.core.AdAdapterShowErrors;
import com.ixtenix.inventory.api.core.AdTypes;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.amazon.payloads.AmazonPayloadData;
import com.ixtenix.inventory.navidad.adapters.amazon.placements.AmazonPlacementData;
import com.ixtenix.inventory.navidad.adapters.rtb.RtbAdAdapter;
import com.ixtenix.inventory.navidad.adapters.rtb.RtbAdAdapterCallback;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbContext;
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbBidderPayload;
import com.ixtenix.inventory.navidad.ads.interstitials.InterstitialBaseAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.AdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.adapters.filters.context.SampleAdapterFilterContext;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.AdRequestError;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorCallback;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorServiceContext;
import com.ixtenix.inventory.navidad.core.selection.RequestContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implements TaskExecutorCallback so that executor failure and timeout can wake the thread waiting
 * in preloadAd.
 */
public class AmazonInterstitialAdapter extends InterstitialBaseAdAdapter implements RtbAdAdapter, TaskExecutorCallback<Void> {

    /**
     * Shared between the single waiter in preloadAd and preloadCompleted, which is called from SDK
     * and executor callback threads.
     */
    private Lock hbPreloadLock = new ReentrantLock();
    private Condition hbPreloadCondition = hbPreloadLock.newCondition();


    // Dynamic part
    private RtbAdAdapterCallback rtbAdAdapterCallback;
    /**
     * Null until a bid callback runs, then replaced on every callback, so it reflects only the
     * most recent response or error.
     */
    private RtbContext rtbContext;

    /**
     * Assigned in preload before the request starts, so bid callbacks dispatch events for that
     * request.
     */
    private RequestContext requestContext;

    // Amazon bid response callback
    private DTBAdCallback dtbAdCallback = new DTBAdCallback() {
        @Override
        public void onFailure(final AdError error) {
            LOGGER.debug("DTBAdCallback.onFailure() - Entry: {}", error.getMessage());

            rtbContext = new RtbContext();

            // The injected mapper receives the SDK code as a string and returns the matching load
            // error category together with the SDK message.
            final AdRequestError adRequestError = adAdapterErrorMapper.mapError(error.getCode().toString(), error.getMessage());
            dispatchError(rtbContext, adRequestError);

            // Releases preloadAd right after the failure is dispatched instead of letting it wait
            // for the timeout.
            preloadCompleted();

            LOGGER.debug("DTBAdCallback.onFailure() - Exit");
        }

        @Override
        public void onSuccess(final DTBAdResponse dtbAdResponse) {
            LOGGER.debug("DTBAdCallback.onSuccess() - Entry");

            rtbContext = new RtbContext();
            // Bidder configuration is keyed by this adapter's provider id; a missing entry turns a
            // received bid into an internal SDK error.
            final RtbBidderPayload bidderConfiguration = adapterPayload.getBidders().get(getAdProviderId());
            if (bidderConfiguration == null) {
                dispatchError(rtbContext, new AdRequestError(AdAdapterLoadErrors.SDK_INTERNAL_ERROR, "No configuration found for rendering."));
            } else {
                rtbContext.setBidder(bidderConfiguration);
                rtbContext.addCustomTargetingList(dtbAdResponse.getDefaultDisplayAdsRequestCustomParams());

                // Each targeting key's value list is joined with commas for the dispatcher, e.g.
                // ["a","b"] becomes "a,b", while rtbContext keeps the lists as received.
                final Map<String, String> rtbContextMap = new HashMap<>();
                for (Map.Entry<String, List<String>> entry : dtbAdResponse.getDefaultDisplayAdsRequestCustomParams().entrySet()) {
                    String value = TextUtils.join(",", entry.getValue());
                    rtbContextMap.put(entry.getKey(), value);
                }

                // With no RTB callback registered nothing is dispatched, yet rtbContext still
                // holds the bid for getWinningRtbData.
                if (rtbAdAdapterCallback != null) {
                    rtbAdAdapterCallback.onPreloaded(AmazonInterstitialAdapter.this);
                    adAdapterCallbackDispatcher.dispatchAdPreloaded(AmazonInterstitialAdapter.this, rtbContextMap, requestContext);
                }

            }
            // Reached on both branches, so the waiter is released whether the bid was accepted or
            // rejected.
            preloadCompleted();

            LOGGER.debug("DTBAdCallback.onSuccess() - Exit");
        }
    };

    // Static part
    private AmazonPlacementData adapterPlacements;
    private AmazonPayloadData adapterPayload;

    private AmazonProxy amazonProxy;

    public AmazonInterstitialAdapter(final String adNetworkName, final String adProviderId, final boolean adapterEnabled,
                                     final int adapterTimeoutMillis, final Map<String, String> adapterDataPayload, final Map<String, Object> adapterParamsPayload,
                                     final List<AdapterFilter> adapterFilters, final AppServices appServices,
                                     final TaskExecutorService taskExecutorService, final AdAdapterErrorMapper adAdapterErrorMapper,
                                     final AdAdapterCallbackDispatcher adAdapterCallbackDispatcher, final AmazonProxy amazonProxy) {

        super(adNetworkName, adProviderId, adapterEnabled, adapterTimeoutMillis, adapterFilters, appServices, taskExecutorService, adAdapterErrorMapper, adAdapterCallbackDispatcher);
        // Placements provide the slot UUID and app key; the params payload provides the bidder map
        // and test-mode flag.
        adapterPlacements = getRemoteConfigService().parseMapToClass(adapterDataPayload, AmazonPlacementData.class);
        adapterPayload = getRemoteConfigService().parseMapToClass(adapterParamsPayload, AmazonPayloadData.class);
        this.amazonProxy = amazonProxy;
    }

    /**
     * The error is stored on the context before the callback check, so a failed bid still leaves a
     * non-null rtbContext.
     */
    private void dispatchError(final RtbContext rtbContext, final AdRequestError adRequestError) {
        rtbContext.setError(adRequestError);
        if (rtbAdAdapterCallback != null) {
            rtbAdAdapterCallback.onPreloadFailed(this, rtbContext.getError());
            adAdapterCallbackDispatcher.dispatchAdPreloadFailed(this, rtbContext.getError(), requestContext);
        }
    }

    private void preloadAd() {
        // Taking the lock before submitting the task keeps preloadCompleted on other threads from
        // signalling until await has released the lock.
        hbPreloadLock.lock();
        try {
            final Callable<Void> waterFallInterstitialAdRequest = () -> {
                LOGGER.debug("Preload loadInterstitialAd");
                // Unlike the banner request, no size is passed.
                amazonProxy.loadInterstitialAd(adapterPlacements.getApsSlotUuid(), dtbAdCallback);
                return null;
            };

            LOGGER.debug("Preload executeTask");
            // Same timeout as the await, with this adapter as the executor callback, so onFailure
            // and onTimeout can also end the wait.
            taskExecutorService.executeTask(waterFallInterstitialAdRequest, this, Long.valueOf(getAdapterLoadTimeoutMillis()), null);

            // Block until the bid callback signals or the timeout elapses
            boolean isAwaitSuccess = hbPreloadCondition.await(getAdapterLoadTimeoutMillis(), TimeUnit.MILLISECONDS);
            // false means the timeout passed without a signal; either way only a log line is
            // written, since results go out only through the DTB callback.
            if (isAwaitSuccess) {
                LOGGER.debug("Preload completed");
            } else {
                LOGGER.debug("Preload failed");
            }


        } catch (InterruptedException e) {
            LOGGER.error("Preload InterruptedException", e);
            // When await throws, it has already cleared the interrupted status, so it is set again
            // here; the method returns without dispatching a result.
            Thread.currentThread().interrupt();
            preloadCompleted();
        } finally {
            hbPreloadLock.unlock();
        }
    }

    /**
     * Signals one waiting thread; with no thread in await the signal has no effect.
     */
    private void preloadCompleted() {
        hbPreloadLock.lock();
        try {
            hbPreloadCondition.signal();
        } finally {
            hbPreloadLock.unlock();
        }
    }

    // Overrides - InterstitialBaseAdAdapter
    @Override
    protected void showAd(final Activity activity) {
        LOGGER.debug("showAd() - Entry");
        // Showing is never performed: every call reports a generic show failure.
        invokeAdShowFailed(AdAdapterShowErrors.OTHER);
        LOGGER.debug("showAd() - Exit");
    }


    @Override
    protected void cleanupAdapter() {
        LOGGER.debug("cleanupAdapter() - Entry");
    }


    // Overrides - RtbAdAdapter
    public DTBAdCallback getDtbAdCallback() {
        // The same callback instance preloadAd passes to the SDK, so responses delivered through
        // it update rtbContext.
        return dtbAdCallback;
    }

    @Override
    public void cleanUpRtbData() {

    }

    // Overrides - AdAdapter
    @Override
    public void preload(final Context context, final RequestContext requestContext, RtbAdAdapterCallback rtbAdAdapterCallback) {
        // Saved before the filter check, so both the filtered path and later bid callbacks use
        // this call's values.
        this.rtbAdAdapterCallback = rtbAdAdapterCallback;
        this.requestContext = requestContext;
        final AdapterFilter activeAdapterFilter = getActiveAdapterFilter();

        // When a filter applies, FILTERED is reported with its reason and no SDK request is made.
        if (activeAdapterFilter != null) {
            LOGGER.info("Preload filtered for {} - {} - {}, reason: {}", getAdNetworkName(), getAdProviderId(), AdTypes.INTERSTITIAL, activeAdapterFilter.getFilterReason());
            if (rtbAdAdapterCallback != null) {
                rtbAdAdapterCallback.onPreloadFailed(this, new AdRequestError(AdAdapterLoadErrors.FILTERED, activeAdapterFilter.getFilterReason()));
                adAdapterCallbackDispatcher.dispatchAdPreloadRequestFiltered(this, activeAdapterFilter.getFilterReason(), requestContext);
            }
        } else {
            // The SDK is initialised on every unfiltered preload with the configured app key and
            // test-mode flag.
            amazonProxy.init(adapterPlacements.getAppKey(), context, adapterPayload.isTestMode());

            // isPreloadable returns true, so the requested event is dispatched on every unfiltered
            // preload.
            if (isPreloadable()) {
                adAdapterCallbackDispatcher.dispatchAdPreloadRequested(this, requestContext);
            }

            // Blocks the calling thread for up to the adapter load timeout.
            preloadAd();
        }
    }

    @Override
    public RtbContext getWinningRtbData(final AdAdapter winningAdapter) {
        // Null before any bid callback has run; otherwise amazonProxy checks the stored context
        // against the winning provider's id.
        if (rtbContext != null) {
            return amazonProxy.isRtbBidValid(winningAdapter.getAdProviderId(), rtbContext);
        } else {
            return null;
        }
    }

    @Override
    protected void loadAd(final Activity activity) {
        LOGGER.debug("loadAd() - Entry");
        // Loading is folded into preload, so this always reports a failure with the NO_FILL
        // reason.
        invokeAdLoadFailed(AdAdapterLoadErrors.NO_FILL.getReason(), "Skipped since we do everything in 'preload'");
        LOGGER.debug("loadAd() - Exit");
    }

    @Override
    public boolean isPreloadable() {
        return true;
    }

    @Override
    public SampleAdapterFilterContext getFilterContext() {
        // Only the network name is offered to filters.
        return new SampleAdapterFilterContext.Builder()
                .networkName(getAdNetworkName())
                .build();
    }

    @Override
    public void onComplete(Void result, TaskExecutorServiceContext context) {
        // Completion of the task means only that the request was started; the DTB callback ends
        // the wait.
        LOGGER.debug("onComplete");
    }

    @Override
    public void onFailure(Throwable error, TaskExecutorServiceContext context) {
        LOGGER.debug("onFailure");
        // The bid callback may never arrive after an executor failure, so the waiter is released
        // here.
        preloadCompleted();
    }

    @Override
    public void onTimeout(TaskExecutorServiceContext context) {
        LOGGER.debug("onTimeout");
        // The executor's timeout also releases the waiter, independently of the await's own
        // timeout.
        preloadCompleted();
    }
}
