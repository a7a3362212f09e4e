/*
 * Runs a waterfall ad selection. The adapters in a list are asked to load one at a time, and each
 * load blocks the selector thread until that adapter calls back, its timeout runs out, or the
 * thread is interrupted. iterateWaterfall makes repeated passes over the list, each with a fresh
 * SelectionContext tagged with the pass number. Within a pass, iterateAdapters checks the stop
 * conditions before every adapter and once after the last. loadAd and the two callbacks share
 * currentAdAdapter and the two flags under one lock and condition, and subclasses turn a loaded
 * adapter into a stored result through createAdUnitResult.
 */
package com.ixtenix.inventory.navidad.core.selection;

import android.app.Activity;

import com.ixtenix.inventory.api.core.AdAdapterLoadErrors;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapterLoadCallback;
import com.ixtenix.inventory.navidad.core.common.AdSelectorResults;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.selection.conditions.StopCondition;
import com.ixtenix.inventory.navidad.core.selection.context.SelectionContext;
import com.ixtenix.inventory.navidad.core.selection.context.SelectorControllerContext;
import com.ixtenix.inventory.navidad.core.storage.AdStorageController;
import com.ixtenix.inventory.navidad.core.storage.AdUnitResult;
import com.ixtenix.inventory.navidad.logging.LogMarkers;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseWaterfallAdSelector<T extends AdUnitResult<V>, V extends AdAdapter>
        extends BaseAdSelector<T>
        implements AdAdapterLoadCallback<V> {

    /**
     * Extra wait after an adapter's own load timeout, used only when onAdTimeout does not report
     * the flow as settled, so a late callback can still be picked up.
     */
    private static final int ADAPTER_CALLBACK_SIGNAL_WAIT_MILLIS = 5000;

    protected final Logger LOGGER = LoggerFactory.getLogger("navidad");

    /**
     * Set once the current adapter's callback has arrived or onAdTimeout returned true; loadAd
     * skips its second wait when this is set.
     */
    private boolean isAdSelectorFlowSynchronisationAchieved;
    /**
     * Outcome for the current adapter and the value loadAd returns; reset to false at the start of
     * every load.
     */
    private boolean isAdLoaded;
    /**
     * The adapter whose load the selector is currently waiting for. Guarded by the lock.
     */
    private AdAdapter currentAdAdapter;
    /**
     * Shared by loadAd and both callbacks; the condition is signalled once per callback that comes
     * from the current adapter.
     */
    private final Lock waterfallAdSelectorLock;
    private final Condition waterfallAdSelectorCondition;

    public BaseWaterfallAdSelector(TaskExecutorService taskExecutorService,
                                   int adSelectorType) {
        super(taskExecutorService, adSelectorType);
        isAdSelectorFlowSynchronisationAchieved = false;
        isAdLoaded = false;

        waterfallAdSelectorLock = new ReentrantLock();
        waterfallAdSelectorCondition = waterfallAdSelectorLock.newCondition();
    }

    // AdAdapterLoadCallback

    @Override
    public void adLoadFailed(V adAdapter, AdAdapterLoadErrors errors) {
        LOGGER.info(LogMarkers.getFor(getAdSelectorType().getAdUnitType()),
                "Ad load failed: {} [{}]", adAdapter.getAdProviderId(), errors.name());
        waterfallAdSelectorLock.lock();
        try {
            // Callbacks from an adapter that is no longer current, such as one that already timed
            // out, are only logged here, so they cannot end the wait for a different adapter.
            if (adAdapter == currentAdAdapter) {
                isAdLoaded = false;
                isAdSelectorFlowSynchronisationAchieved = true;
                waterfallAdSelectorCondition.signal();
            }
        } finally {
            waterfallAdSelectorLock.unlock();
        }

        LOGGER.debug("adLoadFailed() - Exit");
    }

    @Override
    public void adLoaded(V adAdapter) {
        LOGGER.info(LogMarkers.getFor(getAdSelectorType().getAdUnitType()),
                "Ad loaded: {}", adAdapter.getAdProviderId());
        waterfallAdSelectorLock.lock();
        try {
            // The result is stored even when the adapter is no longer current, so a load that
            // finishes after its timeout still reaches storage.
            T adUnitResult = createAdUnitResult(adAdapter);
            getAdStorageController().addAdResult(adUnitResult);
            if (adAdapter == currentAdAdapter) {
                isAdLoaded = true;
                isAdSelectorFlowSynchronisationAchieved = true;
                waterfallAdSelectorCondition.signal();
            }
        } finally {
            waterfallAdSelectorLock.unlock();
        }
        // Done after unlocking: the controller found through this adapter's own request context is
        // told of the load, using the task executor.
        RequestContext requestContext = adAdapter.getRequestContext();
        SelectionContext selectionContext = requestContext.getSelectionContext();
        SelectorControllerContext selectorControllerContext = selectionContext.getSelectorControllerContext();

        selectorControllerContext.dispatchAdLoaded(getTaskExecutorService());

        LOGGER.debug("adLoaded() - Exit");
    }

    protected abstract T createAdUnitResult(V selectedAdAdapter);

    /**
     * Builds with requestId -1, so RequestContext generates the id; only the selection context and
     * request index are used here, and subclasses can override this to use the adapter or
     * controller context.
     */
    protected RequestContext getRequestContext(AdAdapter adAdapter,
                                               SelectionContext selectionContext,
                                               SelectorControllerContext selectorControllerContext,
                                               int requestIndex) {
        return new RequestContext.RequestContextBuilder(selectionContext, requestIndex, getAdSelectorType().getAdUnitType()).build();
    }

    protected List<StopCondition> iterateAdapters(List<AdAdapter> waterfall,
                                                  Activity activity,
                                                  SelectionContext selectionContext,
                                                  SelectorControllerContext selectorControllerContext,
                                                  List<StopCondition> stopConditions) throws InterruptedException {
        LOGGER.debug("iterateAdapters() - Entry");
        SelectionContext currentSelectionContext = selectionContext;

        // The position i in the list becomes the request index of that adapter's RequestContext.
        for (int i = 0; i < waterfall.size(); i++) {
            AdAdapter adAdapter = waterfall.get(i);
            LOGGER.debug("Loading adapter = " + adAdapter.getAdProviderId());
            // A non-null list means at least one stop condition holds, and the pass ends before
            // this adapter is tried.
            List<StopCondition> conditions = getActiveStopConditions(currentSelectionContext,
                    stopConditions);
            if (conditions != null) {
                LOGGER.debug("iterateAdapters() - Exit");
                return conditions;
            }
            loadAd(adAdapter, currentSelectionContext, selectorControllerContext, activity, i);
            // The next check uses the selection context from this adapter's request context rather
            // than the one the pass started with.
            currentSelectionContext = adAdapter.getRequestContext().getSelectionContext();
        }

        // Final check after the last adapter; null means the pass ended without a stop, and
        // iterateWaterfall starts another pass.
        List<StopCondition> conditions = getActiveStopConditions(currentSelectionContext,
                stopConditions);
        LOGGER.debug("iterateAdapters() - Exit");

        return conditions;
    }

    protected AdSelectorResults iterateWaterfall(Activity activity,
                                           List<AdAdapter> waterfall,
                                           List<StopCondition> stopConditions,
                                           SelectorControllerContext selectorControllerContext) throws InterruptedException {
        LOGGER.debug("iterateWaterfall() - Entry");

        int iteration = 0;

        // Ends only when a stop condition holds or an InterruptedException propagates; with an
        // empty waterfall each pass is just the stop-condition check.
        while (true) {
            LOGGER.debug("Current selector iteration - {}", iteration);
            List<StopCondition> stoppedConditions = iterateAdapters(waterfall, activity,
                    new SelectionContext.WaterfallSelectionContextBuilder(getAdStorageController())
                            .iteration(iteration)
                            .selectorControllerContext(selectorControllerContext)
                            .adSelectorId(getAdSelectorType().getBeSelectorId())
                            .build(), selectorControllerContext, stopConditions);
            if (stoppedConditions != null) {
                AdSelectorResults results;
                // Only the first stopped condition decides between fill and no fill.
                if (stoppedConditions.get(0).isStoppedWithFill()) {
                    results = AdSelectorResults.FINISHED_FILL;
                } else {
                    results = AdSelectorResults.FINISHED_NO_FILL;
                }
                LOGGER.debug("iterateWaterfall(AdSelectorResults - {}) - Exit", results.name());
                return results;
            }
            iteration++;
        }
    }

    protected boolean loadAd(AdAdapter adAdapter, SelectionContext selectionContext,
                          SelectorControllerContext selectorControllerContext, Activity activity,
                          int requestIndex) throws InterruptedException {
        LOGGER.info(LogMarkers.getFor(getAdSelectorType().getAdUnitType()),
                "Ad loading: {}", adAdapter.getAdProviderId());
        // The flags are reset and the load is posted while the lock is held, so a callback that
        // fires at once blocks on the lock until await releases it and its signal is not missed.
        waterfallAdSelectorLock.lock();
        try {
            currentAdAdapter = adAdapter;
            isAdLoaded = false;
            isAdSelectorFlowSynchronisationAchieved = false;
            RequestContext requestContext = getRequestContext(adAdapter, selectionContext,
                    selectorControllerContext, requestIndex);
            adAdapter.setStorageCount(getAdStorageController().getStorageSizeForAdapter(adAdapter));
            getTaskExecutorService().executeTaskOnMainThread(
                    () -> adAdapter.loadNewAd(this, activity, requestContext));

            // await returns true when signalled before the adapter's timeout and false when the
            // timeout runs out.
            if (waterfallAdSelectorCondition.await(adAdapter.getAdapterLoadTimeoutMillis(),
                    TimeUnit.MILLISECONDS)) {
                if (isAdLoaded) {
                    LOGGER.debug("Ad load success");
                } else {
                    LOGGER.debug("Ad load failed");
                }
            } else {
                LOGGER.info(LogMarkers.getFor(getAdSelectorType().getAdUnitType()),
                        "Ad load failed - timeout");
                // onAdTimeout's answer decides whether a late callback is still waited for below;
                // true skips the second wait.
                isAdSelectorFlowSynchronisationAchieved = adAdapter.onAdTimeout();
            }
        } catch (InterruptedException ie) {
            LOGGER.error("InterruptedException");
            adAdapter.cleanup();
            LOGGER.debug("loadAd() - Exit - provider - {}", adAdapter.getAdProviderId());

            throw ie;
        } finally {
            waterfallAdSelectorLock.unlock();
        }

        // Second wait of up to 5000 ms, taken only when neither a callback nor onAdTimeout settled
        // the flow; a callback arriving here can still set isAdLoaded to true.
        waterfallAdSelectorLock.lock();
        try {
            if (!(isAdSelectorFlowSynchronisationAchieved)) {
                if (waterfallAdSelectorCondition.await(ADAPTER_CALLBACK_SIGNAL_WAIT_MILLIS, TimeUnit.MILLISECONDS)) {
                    LOGGER.debug("Ad adapter callback signaled");
                } else {
                    LOGGER.debug("Ad adapter callback notSignaled,timed out");
                }
            }
        } finally {
            waterfallAdSelectorLock.unlock();
        }

        LOGGER.debug("loadAd() - Exit");

        return isAdLoaded;
    }

    @Override
    public AdSelectorResults startSelector(Activity activity, List<AdAdapter> waterfall,
                                     List<StopCondition> stopConditions,
                                     AdStorageController adStorageController,
                                     AppServices appServices,
                                     SelectorControllerContext selectorControllerContext) throws InterruptedException {
        // Storage must be set before iterating, since loadAd, adLoaded and every SelectionContext
        // built per pass read it.
        setAdStorageController(adStorageController);
        return iterateWaterfall(activity, waterfall, stopConditions, selectorControllerContext);
    }
}
