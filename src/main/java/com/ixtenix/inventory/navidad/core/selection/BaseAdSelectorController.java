/*
 * Runs ad selection for one ad unit type, which each subclass supplies. startSelection refuses to
 * start while the running flag is set, builds a SelectorControllerContext with a persisted
 * selection id, and submits one timed task per configured AdSelector, passing this controller as
 * the task callback. Each task reports back through onComplete, onFailure or onTimeout, which
 * clear the running flag, dispatch loaded or failed through the context and end the selection. The
 * controller also observes the storage controller; on a client resume action it restarts selection
 * on a separate executor, using the weakly held activity and the last callback.
 */
package com.ixtenix.inventory.navidad.core.selection;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixtenix.inventory.api.O7AdsLoadCallback;
import com.ixtenix.inventory.api.core.AdUnits;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapterRegistry;
import com.ixtenix.inventory.navidad.core.common.AdSelectorResults;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorCallback;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorServiceContext;
import com.ixtenix.inventory.navidad.core.common.running.ComponentRunningController;
import com.ixtenix.inventory.navidad.core.events.AdEventUtil;
import com.ixtenix.inventory.navidad.core.events.types.AdSelectionStartFailed;
import com.ixtenix.inventory.navidad.core.events.types.AdSelectionStarted;
import com.ixtenix.inventory.navidad.core.events.types.AdSelectorFinished;
import com.ixtenix.inventory.navidad.core.selection.conditions.ForceStopCondition;
import com.ixtenix.inventory.navidad.core.selection.conditions.StopCondition;
import com.ixtenix.inventory.navidad.core.selection.context.SelectorControllerContext;
import com.ixtenix.inventory.navidad.core.storage.AdStorageController;
import com.ixtenix.inventory.navidad.core.storage.AdUnitResult;
import com.ixtenix.inventory.navidad.core.storage.observers.AdObserverActions;
import com.ixtenix.inventory.navidad.core.storage.observers.ObserverUtil;
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig;

import java.beans.PropertyChangeSupport;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * T is the result type kept by the storage controller. The class is at once the public selector
 * controller, the callback for every selector task it submits, and an Observer of that storage.
 */
public abstract class BaseAdSelectorController<T extends AdUnitResult> implements
        AdSelectorController, TaskExecutorCallback<AdSelectorResults>, Observer {

    /**
     * Keys of the per-task context map: startSelection writes all three for every selector task,
     * and the result callbacks read them back to find the selection, the selector and the shared
     * controller context.
     */
    private static final String SELECTOR_ID_KEY = "selectorId";
    private static final String SELECTION_CONTEXT_ID_KEY = "controllerContext";
    public static final String SELECTION_ID_KEY = "selectionId";
    /**
     * Private preferences file holding the last selection counter under SELECTION_ID_KEY; one
     * counter is shared by every ad unit type.
     */
    public static final String SELECTION_SHARED_PREFERENCE = "O7SelectionIdBase";

    protected final Logger LOGGER = LoggerFactory.getLogger("navidad");

    private AdAdapterRegistry adAdapterRegistry;
    private AdSelectorRegistry adSelectorRegistry;
    protected AdStorageController<T> adStorageController;
    /**
     * Callback from the most recent started selection; startSelectionInternally reuses it, and
     * triggerLoadFail calls it directly when no context is available.
     */
    protected O7AdsLoadCallback o7AdsLoadCallback;

    protected TaskExecutorService selectorControllerTaskExecutorService;
    protected TaskExecutorService taskExecutorService;
    protected AppServices appServices;
    private O7AdsNavidadNotifier o7AdsNavidadNotifier;
    private ComponentRunningController componentRunningController;
    /**
     * Held weakly so a stored activity can still be garbage collected; startSelectionInternally
     * skips the restart once it is gone.
     */
    protected WeakReference<Activity> activityWeakReference;
    private PropertyChangeSupport propertyChangeSupport;

    public BaseAdSelectorController(AdAdapterRegistry adAdapterRegistry,
                                    AdSelectorRegistry adSelectorRegistry, AdStorageController<T> adStorageController,
                                    TaskExecutorService selectorControllerTaskExecutorService,
                                    TaskExecutorService taskExecutorService, AppServices appServices,
                                    O7AdsNavidadNotifier o7AdsNavidadNotifier,
                                    ComponentRunningController componentRunningController, PropertyChangeSupport propertyChangeSupport) {
        this.adAdapterRegistry = adAdapterRegistry;
        this.adSelectorRegistry = adSelectorRegistry;
        this.adStorageController = adStorageController;

        this.selectorControllerTaskExecutorService = selectorControllerTaskExecutorService;
        this.taskExecutorService = taskExecutorService;
        this.appServices = appServices;
        this.o7AdsNavidadNotifier = o7AdsNavidadNotifier;
        this.componentRunningController = componentRunningController;
        this.propertyChangeSupport = propertyChangeSupport;
        // Registers this controller so update() receives AdObserverActions from the storage
        // controller.
        ObserverUtil.addObserverToObservable(adStorageController, this);
    }

    /**
     * Both fire helpers delegate to the selection's context, passing the general task executor
     * along with the dispatch.
     */
    private void fireAdLoadFailedCallback(SelectorControllerContext selectorControllerContext) {
        LOGGER.debug("O7AdsLoadCallback.onAdLoadFailed() invoked");
        selectorControllerContext.dispatchAdLoadFailed(taskExecutorService);
    }

    private void fireAdLoadedCallback(SelectorControllerContext selectorControllerContext) {
        LOGGER.debug("O7AdsLoadCallback.onAdLoaded() invoked");
        selectorControllerContext.dispatchAdLoaded(taskExecutorService);
    }

    /**
     * Shared failure path for onFailure and onTimeout. The running flag is cleared first so a
     * later startSelection can proceed. A null context, as startSelection passes when the ad unit
     * has no configuration, skips the analytics event and falls back to calling the stored
     * callback directly on the current thread.
     */
    private void triggerLoadFail(TaskExecutorServiceContext context,
                                 AdSelectorResults adSelectorResults) {
        LOGGER.debug("triggerLoadFail() - Invoked");
        componentRunningController.setRunning(false);
        SelectorControllerContext selectorControllerContext = null;
        if (context != null) {
            selectorControllerContext = (SelectorControllerContext) context
                    .getMapField(SELECTION_CONTEXT_ID_KEY);
            final Object selectionId = context.getMapField(SELECTION_ID_KEY);
            final Object adSelectorId = context.getMapField(SELECTOR_ID_KEY);

            // The finished event is sent only when both map fields have the types startSelection
            // stores; its reason comes from the given result, FINISHED_FAIL or FINISHED_TIMEOUT.
            if (selectionId instanceof Long && adSelectorId instanceof String) {
                AdSelectorFinished e = new AdSelectorFinished(getControllerAdUnitType(),
                        (Long) selectionId, adSelectorResults.getReason(), (String) adSelectorId, AdEventUtil.getInstance());
                appServices.getAnalyticsService().sendAdEvent(e);
            }
        }
        // With a controller context the failure goes through it and the selection is ended there,
        // as in onComplete.
        if (selectorControllerContext != null) {
            selectorControllerContext.dispatchAdLoadFailed(taskExecutorService);
            selectorControllerContext.endSelection();
        } else {
            if (o7AdsLoadCallback != null) {
                o7AdsLoadCallback.onAdLoadFailed(getControllerAdUnitType());
            }
        }
    }

    /**
     * Builds a selection id from a per-unit base plus a persisted counter. The base is (ordinal +
     * 1) times 100,000,000, so ordinal 2 gives 300,000,000. With nothing stored the read returns
     * 0, so the counter starts at a random value from 1 to 10,000,000, say 42, giving 300,000,042;
     * the next call stores 43 and returns 300,000,043. Because the counter key is shared, calls
     * for different unit types advance the same counter.
     */
    public long createSelectionId(Activity activity) {

        SharedPreferences preferences = activity.getSharedPreferences(SELECTION_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        int idBase = (getControllerAdUnitType().ordinal() + 1) * (int) Math.pow(10, 8);
        long selectionId = preferences.getLong(SELECTION_ID_KEY, 0);
        if (selectionId == 0) {
            Random rand = new Random();
            int start = rand.nextInt((int) Math.pow(10, 7));
            selectionId = ++start;
        } else {
            ++selectionId;
        }
        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // the next call already sees the new counter.
        preferences.edit().putLong(SELECTION_ID_KEY, selectionId).apply();

        return idBase + selectionId;
    }

    protected AdAdapterRegistry getAdAdapterRegistry() {
        return adAdapterRegistry;
    }

    protected AdSelectorRegistry getAdSelectorRegistry() {
        return adSelectorRegistry;
    }

    protected AdStorageController<T> getAdStorageController() {
        return adStorageController;
    }

    /**
     * Drives the callbacks, analytics events, the config lookup and the selection id base.
     */
    protected abstract AdUnits getControllerAdUnitType();

    /**
     * Handles a selector task that returned normally. The context must carry the controller
     * context, as every task submitted by startSelection does. A set force-stop condition only
     * adds a notification posted to the main thread; the result is still reported. FINISHED_FILL
     * reports loaded, and every other result, including NOT_FINISHED_LOADING, reports failed; the
     * selection is ended in either case.
     */
    @Override
    public void onComplete(AdSelectorResults result, TaskExecutorServiceContext context) {
        LOGGER.debug("onComplete(AdSelectorResponses - {}) - Invoked", result.toString());

        boolean isForceStop = ForceStopCondition.isStopped();
        LOGGER.debug("onComplete() - ForceStopCondition.isStopped() - {}", isForceStop);
        if (isForceStop) {
            taskExecutorService.executeTaskOnMainThread(() -> {
                o7AdsNavidadNotifier.onAdControllerForceStopped(this);
            });
        }
        componentRunningController.setRunning(false);
        SelectorControllerContext selectorControllerContext = (SelectorControllerContext) context
                .getMapField(SELECTION_CONTEXT_ID_KEY);
        switch (result) {
            case FINISHED_FILL:
                fireAdLoadedCallback(selectorControllerContext);
                break;
            case NOT_FINISHED_LOADING:
            case FINISHED_FAIL:
            case FINISHED_TIMEOUT:
            default:
                fireAdLoadFailedCallback(selectorControllerContext);
                break;

        }
        selectorControllerContext.endSelection();
    }



    /**
     * The throwable itself is not used; the failure is reported with reason FINISHED_FAIL.
     */
    @Override
    public void onFailure(Throwable t, TaskExecutorServiceContext context) {
        LOGGER.debug("onFailure() - Invoked");
        triggerLoadFail(context, AdSelectorResults.FINISHED_FAIL);
    }

    /**
     * A task that exceeded its selector timeout is reported with reason FINISHED_TIMEOUT.
     */
    @Override
    public void onTimeout(TaskExecutorServiceContext context) {
        LOGGER.debug("onTimeout() - Invoked");
        triggerLoadFail(context, AdSelectorResults.FINISHED_TIMEOUT);
    }

    @Override
    public void setActivity(Activity activity) {
        activityWeakReference = new WeakReference<>(activity);
    }

    /**
     * getAndSetRunning returns the previous flag, so a call made while a selection runs returns at
     * once without storing the new callback or activity. Otherwise the flag stays set until a
     * result callback or triggerLoadFail clears it.
     */
    @Override
    public void startSelection(final Activity activity, final O7AdsLoadCallback o7AdsLoadCallback) {
        LOGGER.debug("startSelection() - Entry");

        if (componentRunningController.getAndSetRunning(true)) {
            LOGGER.debug("startSelection(AdSelectorResults - {}) - Exit", AdSelectorResults.NOT_FINISHED_LOADING.name());
            return;
        }
        this.o7AdsLoadCallback = o7AdsLoadCallback;
        setActivity(activity);

        SelectorControllerContext selectorControllerContext = new SelectorControllerContext.SelectorControllerContextBuilder(getControllerAdUnitType(),
                o7AdsLoadCallback, createSelectionId(activity)).build();

        // Ads already in storage are reported as loaded on the main thread right away, while the
        // selection below still runs.
        if (getAdStorageController().getStorageSize() >0 && o7AdsLoadCallback != null) {
            taskExecutorService.executeTaskOnMainThread(() -> o7AdsLoadCallback.onAdLoaded(getControllerAdUnitType()));
        }

        NavidAdConfig.AdUnitConfig adUnitConfig = appServices.getAdConfigTranslator().getAdUnitConfig(getControllerAdUnitType());
        // Without configuration, a start-failed event is sent, and onFailure(null, null) clears
        // the running flag and calls the callback's onAdLoadFailed directly.
        if (adUnitConfig == null) {
            LOGGER.debug("AdUnitConfig null");
            final AdSelectionStartFailed e = new AdSelectionStartFailed(getControllerAdUnitType(), selectorControllerContext.getSelectionId(),
                    AdSelectionLoadErrors.NO_CONFIGURATION.loadError);
            appServices.getAnalyticsService().sendAdEvent(e);
            onFailure(null, null);
        } else {
            final AdSelectionStarted e = new AdSelectionStarted(getControllerAdUnitType(), selectorControllerContext.getSelectionId());
            appServices.getAnalyticsService().sendAdEvent(e);
            // Each selector gets its own adapters, plus stop conditions from its selector config,
            // looked up by getBeSelectorId().
            List<AdSelector> adSelectors = getAdSelectorRegistry().getAdSelectors(adUnitConfig, getControllerAdUnitType(), taskExecutorService);
            for (final AdSelector adSelector : adSelectors) {
                LOGGER.debug("Starting selection - {} ({})", adSelector.getAdSelectorType().name(), adSelector.getAdSelectorType().getBeSelectorId());
                List<AdAdapter> adAdapters = getAdAdapterRegistry().getAdAdapters(adUnitConfig, adSelector.getAdSelectorType(), taskExecutorService, propertyChangeSupport, activity);
                NavidAdConfig.AdSelectorConfig adSelectorConfig = adUnitConfig.getAdSelectorConfigs().get(adSelector.getAdSelectorType().getBeSelectorId());
                List<StopCondition> stopConditions = getAdSelectorRegistry().getStopConditions(adSelectorConfig);

                // All tasks share one selectorControllerContext, so loaded and failed dispatch and
                // endSelection go through the same context for every selector.
                Callable<AdSelectorResults> selectorTask = () ->
                        adSelector.startSelection(activity, adUnitConfig, adAdapters,
                                stopConditions,
                                getAdStorageController(), appServices, selectorControllerContext);


                Map<String, Object> contextFields = new HashMap<>();
                contextFields.put(SELECTION_ID_KEY, selectorControllerContext.getSelectionId());
                contextFields.put(SELECTOR_ID_KEY, adSelector.getAdSelectorId());
                contextFields.put(SELECTION_CONTEXT_ID_KEY, selectorControllerContext);

                TaskExecutorServiceContext taskExecutorServiceContext = new TaskExecutorServiceContext(contextFields);

                // Runs on the general executor with the selector's own timeout; this controller
                // receives the outcome through onComplete, onFailure or onTimeout.
                taskExecutorService.executeTask(selectorTask, this,
                        adSelector.getSelectorTimeoutMillis(),
                        taskExecutorServiceContext);
            }
        }
        LOGGER.debug("startSelection() - Exit");
    }

    /**
     * Restarts selection off the caller's thread with the last activity and callback. Nothing
     * starts if no activity was set or it has been garbage collected.
     */
    protected void startSelectionInternally() {
        LOGGER.debug("startSelectionInternally() - Invoked");
        selectorControllerTaskExecutorService.executeTask(() -> {
            Activity activity = activityWeakReference != null ? activityWeakReference.get() : null;

            if (activity != null) {
                startSelection(activity, o7AdsLoadCallback);
            }
        });
    }

    /**
     * Only CLIENT_LIFECYCLE_RESUME is acted on: selection restarts off this thread, and this
     * controller asks the notifier to drop it as a lifecycle observer. Other arguments are
     * ignored.
     */
    @Override
    public void update(Observable o, Object arg) {
        LOGGER.debug("update() - Entry");

        if (arg instanceof AdObserverActions) {
            switch ((AdObserverActions) arg) {
                case CLIENT_LIFECYCLE_RESUME:
                    startSelectionInternally();
                    o7AdsNavidadNotifier.deleteLifecycleObserver(this);
                    break;
            }
        }
        LOGGER.debug("update() - Exit");
    }
}
