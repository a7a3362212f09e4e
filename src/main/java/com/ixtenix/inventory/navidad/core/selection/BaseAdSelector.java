/*
 * Shared base for ad selectors that wraps each selection run with analytics events. startSelection
 * records the services, then reports a start failure and returns NO_ADAPTERS when no adapter is
 * compatible, or otherwise reports a start, runs the subclass's startSelector and reports the
 * finish with its result. getActiveStopConditions checks stop conditions and reports a stop
 * through the same services, so it relies on startSelection having stored them first.
 */
package com.ixtenix.inventory.navidad.core.selection;

import android.app.Activity;

import com.ixtenix.inventory.api.core.AdEvent;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;
import com.ixtenix.inventory.navidad.core.common.AdSelectorResults;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.events.AdEventUtil;
import com.ixtenix.inventory.navidad.core.events.types.AdSelectorFinished;
import com.ixtenix.inventory.navidad.core.events.types.AdSelectorStartFailed;
import com.ixtenix.inventory.navidad.core.events.types.AdSelectorStarted;
import com.ixtenix.inventory.navidad.core.events.types.AdSelectorStopped;
import com.ixtenix.inventory.navidad.core.selection.conditions.StopCondition;
import com.ixtenix.inventory.navidad.core.selection.context.SelectionContext;
import com.ixtenix.inventory.navidad.core.selection.context.SelectorControllerContext;
import com.ixtenix.inventory.navidad.core.storage.AdStorageController;
import com.ixtenix.inventory.navidad.core.storage.AdUnitResult;
import com.ixtenix.inventory.navidad.logging.LogMarkers;
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseAdSelector<T extends AdUnitResult> implements AdSelector {

    protected final Logger LOGGER = LoggerFactory.getLogger("navidad");

    /**
     * Set only through setAdStorageController; startSelection's own adStorageController argument
     * goes to startSelector and does not change this field.
     */
    private AdStorageController<T> adStorageController;
    /**
     * Null until startSelection runs; a stop event sent before that would fail on it.
     */
    private AppServices appServices;
    private TaskExecutorService taskExecutorService;

    private final long selectorTimeoutMillis;

    /**
     * Converts once at construction, so a timeout of 30 seconds is kept as 30000 milliseconds.
     */
    public BaseAdSelector(TaskExecutorService taskExecutorService, int selectorTimeoutSecs) {
        this.taskExecutorService = taskExecutorService;
        this.selectorTimeoutMillis = TimeUnit.SECONDS.toMillis(selectorTimeoutSecs);
    }

    /**
     * Runs the actual selection; called only after at least one compatible adapter exists and the
     * started event has been sent.
     */
    protected abstract AdSelectorResults startSelector(Activity activity,
                                                       List<AdAdapter> compatibleAdapters,
                                                       List<StopCondition> stopConditions,
                                                       AdStorageController adStorageController,
                                                       AppServices appServices,
                                                       SelectorControllerContext context) throws InterruptedException;

    /**
     * Reports the event under the selector's ad unit type and backend selector id, with the
     * selection id from the context.
     */
    private void sendAdSelectorStoppedEvent(SelectionContext context, String stopReason) {
        AdEvent adSelectorEvent = new AdSelectorStopped(
                getAdSelectorType().getAdUnitType(), context.getSelectionId(), stopReason, getAdSelectorType().getBeSelectorId()
        );
        appServices.getAnalyticsService().sendAdEvent(adSelectorEvent);
    }

    /**
     * Returns the stopped conditions with fill-stopped ones first, or null rather than an empty
     * list when none has stopped. Each fill condition is inserted at the front, so later ones
     * precede earlier ones: if A (no fill), B (fill) and C (fill) all stop, the list is [C, B, A]
     * and the single stopped event names C.
     */
    @Override
    public List<StopCondition> getActiveStopConditions(SelectionContext selectionContext, List<StopCondition> stopConditionList) {
        List<StopCondition> stoppedReasons = new ArrayList<>();
        for (StopCondition stopCondition : stopConditionList) {
            if (stopCondition.isStopped(selectionContext)) {
                LOGGER.info(LogMarkers.getFor(getAdSelectorType().getAdUnitType()), "Stop condition: {}", stopCondition.getName().toString());
                if (stopCondition.isStoppedWithFill()) {
                    stoppedReasons.add(0, stopCondition);
                } else {
                    stoppedReasons.add(stopCondition);
                }
            }
        }
        if (!stoppedReasons.isEmpty()) {
            sendAdSelectorStoppedEvent(selectionContext, stoppedReasons.get(0).getName().getId());
        } else {
            LOGGER.debug("No stop condition met");
            stoppedReasons = null;
        }
        return stoppedReasons;
    }

    public AdEventUtil getAdEventUtil() {
        return AdEventUtil.getInstance();
    }

    @Override
    public String getAdSelectorId() {
        return getAdSelectorType().getBeSelectorId();
    }

    protected AdStorageController<T> getAdStorageController() {
        return adStorageController;
    }

    @Override
    public long getSelectorTimeoutMillis() {
        return selectorTimeoutMillis;
    }

    protected TaskExecutorService getTaskExecutorService() {
        return taskExecutorService;
    }

    protected void setAdStorageController(AdStorageController<T> adStorageController) {
        this.adStorageController = adStorageController;
    }

    /**
     * An InterruptedException from startSelector passes through without the finished event being
     * sent.
     */
    @Override
    public AdSelectorResults startSelection(Activity activity,
                                            NavidAdConfig.AdUnitConfig adUnitConfig,
                                            List<AdAdapter> compatibleAdapters,
                                            List<StopCondition> stopConditions,
                                            AdStorageController adStorageController,
                                            AppServices appServices,
                                            SelectorControllerContext context) throws InterruptedException {
        LOGGER.debug("startSelection() - Entry");
        this.appServices = appServices;


        // An empty adapter list ends the run here: startSelector is never called and no finished
        // event follows.
        if (compatibleAdapters.isEmpty()) {
            final AdSelectorResults result = AdSelectorResults.NO_ADAPTERS;
            AdEvent adSelectorEvent = new AdSelectorStartFailed(
                    getAdSelectorType().getAdUnitType(),
                    context.getSelectionId(),
                    getAdSelectorId(),
                    result.getReason(),
                    null);
            appServices.getAnalyticsService().sendAdEvent(adSelectorEvent);
            LOGGER.debug("startSelection(AdSelectorResults - {}) - Exit", result.name());
            return result;
        } else {
            // The started event goes out before startSelector runs, and the finished event after
            // it returns, so the pair brackets the run.
            AdEvent adSelectorEvent = new AdSelectorStarted(
                    getAdSelectorType().getAdUnitType(),
                    context.getSelectionId(),
                    getAdSelectorId(),
                    null);
            appServices.getAnalyticsService().sendAdEvent(adSelectorEvent);

            final AdSelectorResults result = startSelector(
                    activity,
                    compatibleAdapters,
                    stopConditions,
                    adStorageController,
                    appServices,
                    context
            );

            // Reports the reason from whatever result the subclass returned; the same result is
            // then returned unchanged.
            adSelectorEvent = new AdSelectorFinished(
                    getAdSelectorType().getAdUnitType(),
                    context.getSelectionId(),
                    result.getReason(),
                    getAdSelectorId(),
                    null
            );
            appServices.getAnalyticsService().sendAdEvent(adSelectorEvent);
            LOGGER.debug("startSelection(AdSelectorResults - {}) - Exit", result.name());
            return result;
        }
    }
}
