/*
 * Drives the default banner through a timed cycle of READY, DISPLAYED, ENDING and COMPLETED
 * results. processAdResultUpdate reads the current result from the display strategy and queues the
 * choreographer's display on the main thread. It then arms a stopwatch that has this controller as
 * its callback, and timeLimitReached re-enters processAdResultUpdate with afterTimeLimitReached
 * set to true. showAd, hide and lifecycle resume flip the shared running flag, which the queued
 * display tasks check before touching the view. Clicks and completeCurrentAd push the stopwatch to
 * 97.5% of the completion interval so the current ad finishes early.
 */
package com.ixtenix.inventory.navidad.ads.banners.defaultad;

import android.app.Activity;

import com.ixtenix.inventory.api.O7AdsShowCallback;
import com.ixtenix.inventory.api.core.AdUnits;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.ads.banners.BannerAdAdapter;
import com.ixtenix.inventory.navidad.ads.banners.BannerAdDisplayStrategy;
import com.ixtenix.inventory.navidad.ads.banners.BannerAdUnitResultProcessor;
import com.ixtenix.inventory.navidad.ads.banners.BaseBannerAdDisplayController;
import com.ixtenix.inventory.navidad.ads.banners.ui.BannerAdDisplayChoreographer;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.common.running.ComponentRunningController;
import com.ixtenix.inventory.navidad.core.display.AdDisplayRegistry;
import com.ixtenix.inventory.navidad.core.display.AdDisplayStrategy;
import com.ixtenix.inventory.navidad.core.display.AdUnitResultProcessor;
import com.ixtenix.inventory.navidad.core.display.DisplayContext;
import com.ixtenix.inventory.navidad.core.display.stopwatch.StopWatchTimer;
import com.ixtenix.inventory.navidad.core.display.stopwatch.StopWatchTimerCallback;
import com.ixtenix.inventory.navidad.core.events.AdEventUtil;
import com.ixtenix.inventory.navidad.core.selection.O7AdsNavidadNotifier;
import com.ixtenix.inventory.navidad.core.selection.conditions.ForceStopCondition;
import com.ixtenix.inventory.navidad.core.storage.AdStorageController;
import com.ixtenix.inventory.navidad.core.storage.AdUnitResultStates;
import com.ixtenix.inventory.navidad.core.storage.observers.AdObserverActions;
import com.ixtenix.inventory.navidad.core.storage.observers.ObserverUtil;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class DefaultBannerAdDisplayController
        extends BaseBannerAdDisplayController<DefaultBannerAdUnitResult>
        implements StopWatchTimerCallback, Observer {

    private static final String BANNER_STOPWATCH_TIMER_NAME = "o7n-b-timer";
    /**
     * Retry delay of 3000 ms, used only when no display strategy is available; once a strategy
     * exists, its own reload interval is used instead.
     */
    private static final long DEFAULT_RELOAD_TIME_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(3L);

    private ComponentRunningController componentRunningController;
    private BannerAdDisplayChoreographer bannerAdDisplayChoreographer;
    private O7AdsNavidadNotifier o7AdsNavidadNotifier;
    /**
     * Created in the constructor with this controller as its callback; setStopWatchTimer can
     * replace it.
     */
    private StopWatchTimer stopWatchTimer;

    @Inject
    public DefaultBannerAdDisplayController(AdDisplayRegistry<DefaultBannerAdUnitResult> adDisplayRegistry,
                                            AdStorageController<DefaultBannerAdUnitResult> adStorageController,
                                            AdUnitResultProcessor<DefaultBannerAdUnitResult> adUnitResultProcessor,
                                            TaskExecutorService displayControllerTaskExecutorService,
                                            TaskExecutorService taskExecutorService,
                                            BannerAdDisplayChoreographer bannerAdDisplayChoreographer,
                                            O7AdsNavidadNotifier o7AdsNavidadNotifier,
                                            AppServices appServices,
                                            AdEventUtil adEventUtil,
                                            ComponentRunningController componentRunningController) {
        super(adDisplayRegistry, adUnitResultProcessor, displayControllerTaskExecutorService, taskExecutorService, appServices, adEventUtil);
        this.bannerAdDisplayChoreographer = bannerAdDisplayChoreographer;
        this.o7AdsNavidadNotifier = o7AdsNavidadNotifier;
        this.componentRunningController = componentRunningController;
        this.stopWatchTimer = new StopWatchTimer(this, BANNER_STOPWATCH_TIMER_NAME);
        // After this call, update() receives notifications sent by the storage controller.
        ObserverUtil.addObserverToObservable(adStorageController, this);
    }


    /**
     * Returns 97.5% of the adapter's completed interval, cut to whole milliseconds. For example,
     * 30000 ms gives 29250 ms, which leaves 750 ms before completion.
     */
    private long getEndingStateTimeIntervalNearCompletedState(BannerAdAdapter adapter) {
        final double NEAREST_COMPLETED_TIME = 0.975;
        return (long) (adapter.getCompletedTimeIntervalMillis() * NEAREST_COMPLETED_TIME);
    }

    /**
     * Every state except READY counts here, COMPLETED included, so processAdResultUpdate records
     * elapsed time for all of them after a time limit.
     */
    private boolean isAdUnitInShowingState(AdUnitResultStates state) {
        return state != AdUnitResultStates.READY;
    }

    @Override
    public void adClicked(AdAdapter adapter) {
        super.adClicked(adapter);
        // Offline ads are skipped. For other ads, the lookup and the timer change run on the
        // display executor, the same executor that queues processAdResultUpdate.
        if (!adapter.isOfflineAd()) {
            displayControllerTaskExecutorService.executeTask(() -> {
                final BannerAdDisplayStrategy adDisplayStrategy = getAdDisplayStrategy();
                if (adDisplayStrategy == null) {
                    LOGGER.warn("Display strategy is null");
                    return;
                }
                final DefaultBannerAdUnitResult currentResult = adDisplayStrategy.retrieveAd();
                if (currentResult == null) {
                    LOGGER.debug("No valid ad result");
                    return;
                }
                final BannerAdAdapter bannerAdapter = currentResult.getAdAdapter();

                // The ad the strategy currently returns must be the one that was clicked; a
                // mismatch throws inside the queued task, not to the caller.
                if (!bannerAdapter.getAdProviderId().equals(adapter.getAdProviderId())) {
                    throw new IllegalStateException(String.format("Clicked adapter and storage adapter don't match [clicked=%s, storage=%s]",
                            adapter.getAdProviderId(), bannerAdapter.getAdProviderId()));
                }

                final long endingStateTimeIntervalNearCompletedState = getEndingStateTimeIntervalNearCompletedState(bannerAdapter);
                LOGGER.debug("stopwatchTimer.elapsedTime() = {}", stopWatchTimer.getElapsedTime());
                // Only the elapsed time jumps here; unlike completeCurrentAd, no
                // processAdResultUpdate call follows.
                stopWatchTimer.setElapsedTime(endingStateTimeIntervalNearCompletedState);
            });
        }
    }

    /**
     * Forces the shown online ad to the end of its run by moving the stopwatch to 97.5% of the
     * result's completed interval and then processing at once, as if the time limit had been
     * reached. Nothing happens while the banner is not running, when there is no strategy or
     * result, or when the ad is offline.
     */
    public void completeCurrentAd() {
        LOGGER.debug("Complete current ad");
        displayControllerTaskExecutorService.executeTask(() -> {
            if (!componentRunningController.isRunning()) {
                LOGGER.debug("Complete current ad ignored, banner is hidden");
                return;
            }


            BannerAdDisplayStrategy adDisplayStrategy = getAdDisplayStrategy();
            if (adDisplayStrategy == null) {
                LOGGER.warn("Display strategy null");
                return;
            }

            DefaultBannerAdUnitResult adUnitResult = adDisplayStrategy.retrieveAd();
            if (adUnitResult == null) {
                LOGGER.debug("No valid ad result");
                return;
            }

            AdAdapter adapter = adUnitResult.getAdAdapter();
            if (adapter.isOfflineAd()) {
                LOGGER.debug("Complete on offline ad, ignoring");
                return;
            }

            LOGGER.debug("Valid completed ad result: {}", adUnitResult.getState());
            // Uses the same 97.5% factor as getEndingStateTimeIntervalNearCompletedState, but
            // reads the interval from the result rather than from its adapter.
            double NEAREST_COMPLETED_TIME = adUnitResult.getCompletedTimeIntervalMillis() * 0.975;
            stopWatchTimer.setElapsedTime((long) NEAREST_COMPLETED_TIME);
            // Passing true makes processAdResultUpdate hand the elapsed time to the processor. If
            // the result is then COMPLETED, it runs once more with false to take whatever result
            // the strategy returns next.
            processAdResultUpdate(true);
        });
    }

    @Override
    protected BannerAdDisplayStrategy getAdDisplayStrategy() {
        AdDisplayStrategy<DefaultBannerAdUnitResult> adDisplayStrategy = super.getAdDisplayStrategy();
        if (adDisplayStrategy != null) {
            return (BannerAdDisplayStrategy) adDisplayStrategy;
        } else {
            LOGGER.warn("Display strategy null");
            return null;
        }
    }

    @Override
    protected AdUnits getAdUnit() {
        return AdUnits.DEFAULT_BANNER;
    }

    @Override
    protected BannerAdUnitResultProcessor getAdUnitResultProcessor() {
        return (BannerAdUnitResultProcessor) super.getAdUnitResultProcessor();
    }

    @Override
    protected O7AdsShowCallback getO7AdsShowCallback() {
        return super.getO7AdsShowCallback();
    }

    @Override
    public void hide() {
        LOGGER.debug("Hide");
        taskExecutorService.ensureMainThread();
        if (!componentRunningController.getAndSetRunning(false)) {
            LOGGER.debug("Banner is already stopped");
            LOGGER.debug("hide() - Exit");
            return;
        }

        if (bannerAdDisplayChoreographer != null) {
            bannerAdDisplayChoreographer.hide(appServices, getAdUnit());
            displayControllerTaskExecutorService.executeTask(() -> stopWatchTimer.stop());
        }
        LOGGER.debug("hide() - ForceStopCondition.isStopped - {}", ForceStopCondition.isStopped());
        // Only a forced stop is reported to the notifier; an ordinary hide is not.
        if (ForceStopCondition.isStopped()) {
            o7AdsNavidadNotifier.onAdControllerForceStopped(this);
        }
        LOGGER.debug("hide() - Exit");
    }

    /**
     * Central step of the cycle. afterTimeLimitReached is true when called from timeLimitReached
     * or completeCurrentAd; in that case the elapsed time is given to the processor for any
     * non-READY result before the state is acted on. With no strategy, it retries after 3000 ms.
     * With no result, it passes null to the processor and waits the strategy's reload interval.
     */
    protected void processAdResultUpdate(boolean afterTimeLimitReached) {
        LOGGER.debug("processAdResultUpdate(AfterTimeLimitReached - {}) - Entry", afterTimeLimitReached);
        BannerAdDisplayStrategy adDisplayStrategy = getAdDisplayStrategy();
        if (adDisplayStrategy == null) {
            LOGGER.debug("Display strategy is null. Retrying to fetch in {} millis", DEFAULT_RELOAD_TIME_INTERVAL_MILLIS);
            stopWatchTimer.start(DEFAULT_RELOAD_TIME_INTERVAL_MILLIS, true);
            return;
        }

        BannerAdUnitResultProcessor adUnitResultProcessor = getAdUnitResultProcessor();
        DefaultBannerAdUnitResult adResult = adDisplayStrategy.retrieveAd();
        if (adResult == null) {
            LOGGER.debug("No providers in ad storage. Retrying in {} millis",
                    adDisplayStrategy.getReloadTimeIntervalMillis());
            adUnitResultProcessor.onUpdateAdUnitResult(null);
            stopWatchTimer.start(adDisplayStrategy.getReloadTimeIntervalMillis(), false);
            return;
        }

        final BannerAdAdapter adapter = adResult.getAdAdapter();
        AdUnitResultStates adUnitResultState = adResult.getState();

        if (afterTimeLimitReached && isAdUnitInShowingState(adUnitResultState)) {
            adUnitResultProcessor.updateShownTimeInterval(adResult,
                    stopWatchTimer.getElapsedTime());
        }


        // The state is read again rather than taken from adUnitResultState, so the switch sees the
        // result after updateShownTimeInterval has run. A state outside these four cases, such as
        // EXPIRED, arms no timer.
        switch (adResult.getState()) {
            case READY:
                LOGGER.debug("READY state set");
                // A newly selected ad starts with zero shown time, and the stopwatch then runs up
                // to the result's ending interval.
                adUnitResultProcessor.updateShownTimeInterval(adResult, 0L);
                sendAdRetrievedEvent(adResult);
                // UI work goes to the main thread, and the running check inside the task drops the
                // display if hide ran in between.
                taskExecutorService.executeTaskOnMainThread(() -> {
                    if (componentRunningController.isRunning()) {
                        // Only READY passes the adapter to the choreographer and fires onAdShown;
                        // the later states redisplay without an adapter.
                        bannerAdDisplayChoreographer.display(adapter, appServices, getAdUnit(), this);
                        O7AdsShowCallback showCallback = getO7AdsShowCallback();
                        if (showCallback != null) {
                            LOGGER.debug("onAdShown() - Invoked");
                            showCallback.onAdShown(AdUnits.DEFAULT_BANNER, adapter.getAdProviderId());
                        }
                    }

                });
                long readyBaseStartTimeMillis = adResult.getEndingTimeIntervalMillis();
                stopWatchTimer.start(readyBaseStartTimeMillis, true);
                break;

            case DISPLAYED:
                LOGGER.debug("DISPLAYED state set");
                taskExecutorService.executeTaskOnMainThread(() -> {
                    if (componentRunningController.isRunning()) {
                        bannerAdDisplayChoreographer.display(appServices, getAdUnit(), this);
                    }
                });
                // The timer works out the wait toward the ending interval; ENDING below does the
                // same toward the completed interval.
                long displayedBaseStartTimeMillis = stopWatchTimer.calculateRemainingTimeMillis(adResult.getEndingTimeIntervalMillis());
                stopWatchTimer.start(displayedBaseStartTimeMillis, false);
                break;

            case ENDING:
                LOGGER.debug("ENDING state set");
                taskExecutorService.executeTaskOnMainThread(() -> {
                    if (componentRunningController.isRunning()) {
                        bannerAdDisplayChoreographer.display(appServices, getAdUnit(), this);
                    }
                });
                long endingBaseStartTimeMillis = stopWatchTimer.calculateRemainingTimeMillis(adResult.getCompletedTimeIntervalMillis());
                stopWatchTimer.start(endingBaseStartTimeMillis, false);
                break;

            case COMPLETED:
                LOGGER.debug("COMPLETED state set");
                // With afterTimeLimitReached, the method runs once more with false, so the
                // recursion is at most one level deep. Otherwise the finished ad stays displayed
                // and the strategy's reload interval is awaited.
                if (afterTimeLimitReached) {
                    processAdResultUpdate(false);
                } else {
                    taskExecutorService.executeTaskOnMainThread(() -> {
                        if (componentRunningController.isRunning()) {
                            bannerAdDisplayChoreographer.display(appServices, getAdUnit(), this);
                        }
                    });
                    stopWatchTimer.start(adDisplayStrategy.getReloadTimeIntervalMillis(), false);
                }
                break;
        }
        LOGGER.debug("processAdResultUpdate() - Exit");
    }

    /**
     * Package-private hook to swap the stopwatch; the replacement is not given this controller as
     * its callback here.
     */
    void setStopWatchTimer(StopWatchTimer stopWatchTimer) {
        this.stopWatchTimer = stopWatchTimer;
    }

    @Override
    public void showAd(DisplayContext context, Activity activity) {
        // Must run on the main thread. getAndSetRunning(true) returns the previous flag, so a
        // second showAd while the banner is running is ignored.
        taskExecutorService.ensureMainThread();
        if (componentRunningController.getAndSetRunning(true)) {
            LOGGER.debug("Banner container not ready");
            LOGGER.debug("showAd() - Exit");
            return;
        }

        // The container is updated before processing is queued, so the first display goes to this
        // activity's view container.
        bannerAdDisplayChoreographer.updateAppBannerContainer(activity, context.getViewContainer());

        displayControllerTaskExecutorService.executeTask(() -> {
            processAdResultUpdate(false);
        });
    }

    @Override
    public void timeLimitReached(boolean async) {
        LOGGER.debug("timeLimitReached() - Entry");
        Runnable r = () -> {
            if (!componentRunningController.isRunning()) {
                LOGGER.debug("Banners should not be shown");
                return;
            }

            processAdResultUpdate(true);
        };

        if (async) {
            displayControllerTaskExecutorService.executeTask(r);
        } else {
            r.run();
        }
        LOGGER.debug("timeLimitReached() - Exit");

    }


    @Override
    public void update(Observable o, Object arg) {
        LOGGER.debug("update() - Entry");
        if (arg instanceof AdObserverActions) {

            AdObserverActions adObserverAction = (AdObserverActions) arg;
            switch (adObserverAction) {
                case AD_UNIT_RESULT_ADDED_TO_STORAGE:
                    LOGGER.debug("update() - {}", AdObserverActions.AD_UNIT_RESULT_ADDED_TO_STORAGE);
                    // AdStorage updated -> process ad result update on background thread
                    displayControllerTaskExecutorService.executeTask(() -> {
                        if (!componentRunningController.isRunning()) {
                            LOGGER.debug("Banners should not be shown");
                            return;
                        }
                        processAdResultUpdate(false);

                    });
                    break;

                case CLIENT_LIFECYCLE_RESUME:
                    LOGGER.debug("update() - {}", AdObserverActions.CLIENT_LIFECYCLE_RESUME);
                    // onResume -> display banner ad
                    if (componentRunningController.getAndSetRunning(true)) {
                        LOGGER.debug("Banner already showing");
                    } else {
                        displayControllerTaskExecutorService.executeTask(() -> {
                            processAdResultUpdate(false);
                        });
                    }


                    // The controller removes itself from lifecycle observation after every handled
                    // resume, whether or not processing was queued.
                    o7AdsNavidadNotifier.deleteLifecycleObserver(this);
                    break;
            }
        }
        LOGGER.debug("update() - Exit");
    }
}
