/*
 * Extends the waterfall selector with a preload pass. Before the normal waterfall, each
 * preloadable RTB adapter is preloaded in turn, while the selecting thread waits on a lock
 * condition until that preload task's callback signals or 30 seconds pass. Preloaded results go
 * into a separate RTB storage controller. Adapters flagged as RTB data consumers get the winning
 * RTB data of the subclass's preloaded RTB adapter in their request context. When an adapter
 * carrying an RTB adapter id loads, that RTB adapter's results are expired for the selection;
 * after startSelector finishes, the selection's RTB results are expired with a null adapter id.
 */
package com.ixtenix.inventory.navidad.core.selection;

import android.app.Activity;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.rtb.RtbAdAdapter;
import com.ixtenix.inventory.navidad.adapters.rtb.RtbAdAdapterCallback;
import com.ixtenix.inventory.navidad.adapters.rtb.RtbDataConsumerAdapter;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;
import com.ixtenix.inventory.navidad.core.common.AdRequestError;
import com.ixtenix.inventory.navidad.core.common.AdSelectorResults;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorCallback;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorServiceContext;
import com.ixtenix.inventory.navidad.core.selection.conditions.StopCondition;
import com.ixtenix.inventory.navidad.core.selection.context.SelectionContext;
import com.ixtenix.inventory.navidad.core.selection.context.SelectorControllerContext;
import com.ixtenix.inventory.navidad.core.storage.AdStorageController;
import com.ixtenix.inventory.navidad.core.storage.AdUnitResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * V is the adapter type. RtbAdAdapterCallback receives preload results, and
 * TaskExecutorCallback<Void> receives the outcome of each preload task, where every outcome counts
 * as one completion.
 */
public abstract class BaseBrareRoWaterfallAdSelector<T extends AdUnitResult<V>, V extends AdAdapter> extends BaseWaterfallAdSelector<T, V> implements RtbAdAdapterCallback<V>, TaskExecutorCallback<Void> {

        /**
         * Used both as the executor timeout for a preload task and as the longest wait for its
         * completion signal.
         */
        private static final long HB_PRELOAD_TIMEOUT_MILLIS = 30000;

    private AdStorageController<T> rtbAdStorageController;

    /**
     * preloadAdapters holds this lock across submitting a task and awaiting it. Because await
     * releases the lock, a completion callback on another thread can take it only once the waiter
     * is parked, so its signal is not lost.
     */
    private Lock hbPreloadLock = new ReentrantLock();
    private Condition hbPreloadCondition = hbPreloadLock.newCondition();

    /**
     * Reset at each preloadAdapters call; the condition is signalled once completions reach the
     * number of preloads started.
     */
    private int preloadCalledCount = 0;
    private int preloadCompletedCount = 0;

    public BaseBrareRoWaterfallAdSelector(AdStorageController<T> rtbAdStorageController, TaskExecutorService taskExecutorService,
                                                int selectorTimeoutSeconds) {
        super(taskExecutorService, selectorTimeoutSeconds);

        this.rtbAdStorageController = rtbAdStorageController;
    }

    /**
     * Keeps, in order, only RtbAdAdapter instances that report isPreloadable(). An empty result
     * leaves preloadAdapters with just the final stop-condition check.
     */
    private List<AdAdapter> getRTBAdAdapters(List<AdAdapter> adAdapters) {
        List<AdAdapter> rtbAdAdapters = new ArrayList<>();

        for (AdAdapter adAdapter : adAdapters) {
            if (adAdapter instanceof RtbAdAdapter) {
                if (((RtbAdAdapter)adAdapter).isPreloadable()) {
                    rtbAdAdapters.add(adAdapter);
                }
            }
        }

        return rtbAdAdapters;
    }

    /**
     * signal() wakes the one thread waiting in preloadAdapters. Since preloads run one at a time,
     * the first completion sees 1 started and 1 completed, the second sees 2 and 2, and each
     * signals.
     */
    private void preloadCompleted() {
        hbPreloadLock.lock();
        try {
            preloadCompletedCount++;

            if (preloadCompletedCount >= preloadCalledCount) {
                hbPreloadCondition.signal();
            }
        } finally {
            hbPreloadLock.unlock();
        }
    }

    /**
     * When the loaded adapter's request carried RTB context with an adapter id, results for that
     * RTB adapter are expired for this selection before the normal loaded handling.
     */
    @Override
    public void adLoaded(V adAdapter) {

        if (adAdapter.getRequestContext() != null && adAdapter.getRequestContext().getRtbContext() != null) {
            String rtbAdAdapterId = adAdapter.getRequestContext().getRtbContext().getRtbAdAdapterId();

            if (rtbAdAdapterId != null) {
                rtbAdStorageController.expireAdResultForSelection(
                        adAdapter.getRequestContext().getSelectionId(), rtbAdAdapterId);
            }
        }
        super.adLoaded(adAdapter);
    }

    /**
     * Source of winning RTB data for consumer adapters; returning null leaves the consumer request
     * without RTB context.
     */
    protected abstract RtbAdAdapter getPreloadedRTBAdAdapter();

    /**
     * Waterfall requests are built here: adapters that report being RTB data consumers are flagged
     * and given the winning RTB data for them. Preload requests bypass this by calling the
     * superclass version with weight -1.
     */
    @Override
    protected RequestContext getRequestContext(AdAdapter adAdapter, SelectionContext selectionContext,
            SelectorControllerContext selectorControllerContext, int adapterWeight) {

        RequestContext.RequestContextBuilder builder =
                new RequestContext.RequestContextBuilder(selectionContext, adapterWeight, getAdSelectorType().getAdUnitType());

        if (adAdapter instanceof RtbDataConsumerAdapter &&
                ((RtbDataConsumerAdapter)adAdapter).isRtbDataConsumerAdapter()) {

            builder.isRtbDataConsumer(true);

            RtbAdAdapter rtbAdAdapter = getPreloadedRTBAdAdapter();

            if (rtbAdAdapter != null) {
                builder.rtbContext(rtbAdAdapter.getWinningRtbData(adAdapter));
            }
        }

        return builder.build();
    }

    protected AdStorageController<T> getRtbAdStorageController() {
        return rtbAdStorageController;
    }

    /**
     * Runs the preload pass first. A non-null list of active stop conditions ends the selection
     * without the waterfall; otherwise the waterfall runs over the full adapter list, RTB adapters
     * included.
     */
    @Override
    protected List<StopCondition> iterateAdapters(List<AdAdapter> adAdapters, Activity activity, SelectionContext selectionContext,
                           SelectorControllerContext selectorControllerContext, List<StopCondition> stopConditions) throws InterruptedException {

        LOGGER.debug("iterateAdapters() - Entry");

        final TaskExecutorService taskExecutorService = getTaskExecutorService();

        List<StopCondition> returnedStopConditions = preloadAdapters(activity, getRTBAdAdapters(adAdapters),
                selectionContext, selectorControllerContext, taskExecutorService, stopConditions);

        if (returnedStopConditions != null) {
            LOGGER.debug("iterateAdapters() - preload stop condition stopped - Exit");
            return returnedStopConditions;
        }

        return super.iterateAdapters(adAdapters, activity, selectionContext, selectorControllerContext, stopConditions);
    }

    @Override
    public void onComplete(Void result, TaskExecutorServiceContext context) {
        preloadCompleted();
    }

    @Override
    public void onFailure(Throwable t, TaskExecutorServiceContext context) {
        preloadCompleted();
    }

    /**
     * Only logs; the waiting thread is released by the preload task's own callback, not by this.
     */
    @Override
    public void onPreloadFailed(V adAdapter, AdRequestError adRequestError) {
        LOGGER.debug("onPreloadFailed({}, {}) - Entry", adAdapter.getAdProviderId(), adRequestError.getErrorMessage());
    }

    /**
     * Wraps the preloaded adapter as a result and stores it in the RTB storage, not the main one.
     */
    @Override
    public void onPreloaded(V adAdapter) {
        LOGGER.debug("onPreloaded({}) - Entry", adAdapter.getAdProviderId());
        T adResult = createAdUnitResult(adAdapter);
        rtbAdStorageController.addAdResult(adResult);
    }

    @Override
    public void onTimeout(TaskExecutorServiceContext context) {
        preloadCompleted();
    }

    /**
     * Preloads one adapter at a time. Stop conditions are checked before each; the request context
     * is built with weight -1 and the adapter's RTB storage count; the preload task is submitted
     * with this as its callback; and the thread then waits up to 30 seconds. A wait that times out
     * is only logged, and the loop moves on. Returns the stop conditions that ended the pass, or
     * the final check's result, which iterateAdapters treats as continue when null.
     */
    public List<StopCondition> preloadAdapters(final Activity activity, final List<AdAdapter> adAdapters,
                          SelectionContext selectionContext, SelectorControllerContext selectorControllerContext,
                          TaskExecutorService taskExecutorService,
                          List<StopCondition> stopConditions) throws InterruptedException {

        LOGGER.debug("preloadAdapters() - Entry");

        preloadCalledCount = 0;
        preloadCompletedCount = 0;
        List<StopCondition> returnedStopConditions;

        hbPreloadLock.lock();
        try {
            for (AdAdapter adAdapter : adAdapters) {
                if (adAdapter instanceof RtbAdAdapter) {

                    LOGGER.debug("Preloading adapter = " + adAdapter.getAdProviderId());

                    List<StopCondition> activeStopConditions = getActiveStopConditions(selectionContext, stopConditions);
                    if (activeStopConditions != null) {
                        LOGGER.debug("preloadAdapters() - Exit");
                        return activeStopConditions;
                    }

                    final RtbAdAdapter rtbAdAdapter = (RtbAdAdapter) adAdapter;

                    final RequestContext requestContext =
                            super.getRequestContext(adAdapter, selectionContext, selectorControllerContext, -1);
                    adAdapter.setRequestContext(requestContext);
                    adAdapter.setStorageCount(
                            rtbAdStorageController.getStorageSizeForAdapter(adAdapter));

                    Callable<Void> task = () -> {
                        rtbAdAdapter.preload(activity, requestContext, this);
                    return null;
                    };

                    preloadCalledCount++;

                    // No task context is passed; the callbacks here do not read one.
                    taskExecutorService.executeTask(task, this,
                            HB_PRELOAD_TIMEOUT_MILLIS, null);

                    if (hbPreloadCondition.await(HB_PRELOAD_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)) {
                        LOGGER.debug("Preload completed");
                    } else {
                        LOGGER.debug("Preload failed");
                    }

                    // Carries forward the selection context from the adapter's request context, so
                    // the next stop-condition check uses it.
                    selectionContext = adAdapter.getRequestContext().getSelectionContext();
                }
            }

            returnedStopConditions = getActiveStopConditions(selectionContext, stopConditions);

        } finally {
            hbPreloadLock.unlock();
        }

        LOGGER.debug("preloadAdapters() - Exit");

        return returnedStopConditions;
    }

    /**
     * Runs the whole waterfall first. Afterwards, for a non-zero selection id, RTB results for
     * this selection are expired with a null adapter id.
     */
    @Override
    public AdSelectorResults startSelector(Activity activity, List<AdAdapter> adAdapters, List<StopCondition> stopConditions, AdStorageController adStorageController, AppServices services, SelectorControllerContext selectorControllerContext) throws InterruptedException {
        AdSelectorResults result = super.startSelector(activity, adAdapters, stopConditions, adStorageController, services, selectorControllerContext);

        if (selectorControllerContext.getSelectionId() != 0) {
                 rtbAdStorageController.expireAdResultForSelection(
                   selectorControllerContext.getSelectionId(), null);
        }

        return result;
    }
}
