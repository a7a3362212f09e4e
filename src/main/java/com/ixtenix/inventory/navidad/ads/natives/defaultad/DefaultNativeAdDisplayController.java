/*
 * Drives display of default native ads. Each public operation asks the current display strategy
 * for the stored result, reports any failure on the main thread, and otherwise acts on that
 * result's native adapter. Showing marks the result DISPLAYED and closing marks it EXPIRED, and
 * each change is pushed to the result processor. The controller passes itself as the adapter's
 * show callback, so adapter events come back here. Readiness, closing and showing all repeat the
 * same strategy-then-result null checks.
 */
package com.ixtenix.inventory.navidad.ads.natives.defaultad;

import android.app.Activity;
import android.view.View;

import com.ixtenix.inventory.api.adapter.NativeAdPlaceholderViews;
import com.ixtenix.inventory.api.core.AdUnits;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.ads.natives.BaseNativeAdDisplayController;
import com.ixtenix.inventory.navidad.ads.natives.NativeAdAdapter;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.display.AdDisplayRegistry;
import com.ixtenix.inventory.navidad.core.display.AdDisplayStrategy;
import com.ixtenix.inventory.navidad.core.display.AdUnitResultProcessor;
import com.ixtenix.inventory.navidad.core.events.AdEventUtil;
import com.ixtenix.inventory.navidad.core.storage.AdUnitResultStates;

import java.util.Map;

public class DefaultNativeAdDisplayController extends BaseNativeAdDisplayController<DefaultNativeAdUnitResult> {

    /**
     * These are the messages given to adShowFailed when a precondition fails; the adapter argument
     * is null when the failure comes before any result is known.
     */
    private static final String NO_VIEWS_GIVEN_ERROR = "No views were passed";
    private static final String NO_DISPLAY_STRATEGY_ERROR = "DisplayStrategy not available";

    public DefaultNativeAdDisplayController(AdDisplayRegistry<DefaultNativeAdUnitResult> adDisplayRegistry, AdUnitResultProcessor<DefaultNativeAdUnitResult> adUnitResultProcessor, TaskExecutorService taskExecutorService, TaskExecutorService backgroundTaskExecutorService, AppServices appServices, AdEventUtil adEventUtil) {
        super(adDisplayRegistry, adUnitResultProcessor, taskExecutorService, backgroundTaskExecutorService, appServices, adEventUtil);
    }

    @Override
    protected AdUnits getAdUnit() {
        return AdUnits.DEFAULT_NATIVE;
    }

    @Override
    public boolean isAdReady() {
        // A missing strategy or result counts as not ready, but it also schedules a show failure
        // on the main thread, so merely polling readiness can emit failure callbacks.
        AdDisplayStrategy<DefaultNativeAdUnitResult> adDisplayStrategy = getAdDisplayStrategy();
        if (adDisplayStrategy == null) {
            taskExecutorService.executeTaskOnMainThread(() -> this.adShowFailed(null, NO_DISPLAY_STRATEGY_ERROR));
            LOGGER.debug("AdDisplayStrategy null - Exit");
            return false;
        }

        DefaultNativeAdUnitResult nativeAdUnitResult = adDisplayStrategy.retrieveAd();
        if (nativeAdUnitResult == null) {
            LOGGER.debug("AdResult is null");
            taskExecutorService.executeTaskOnMainThread(() -> adShowFailed(null, "Ad adapter null"));
            LOGGER.debug("isAdReady() - Exit");
            return false;
        }

        return nativeAdUnitResult.getAdAdapter().isAdReady();
    }

    @Override
    public void closeAd() {
        AdDisplayStrategy<DefaultNativeAdUnitResult> adDisplayStrategy = getAdDisplayStrategy();
        if (adDisplayStrategy == null) {
            taskExecutorService.executeTaskOnMainThread(() -> adShowFailed(null, NO_DISPLAY_STRATEGY_ERROR));
            LOGGER.debug("AdDisplayStrategy null - Exit");
            return;
        }

        DefaultNativeAdUnitResult nativeAdUnitResult = adDisplayStrategy.retrieveAd();
        if (nativeAdUnitResult == null) {
            LOGGER.debug("AdResult is null");
            taskExecutorService.executeTaskOnMainThread(() -> adShowFailed(null, "Ad adapter null"));
            LOGGER.debug("closeAd() - Exit");
            return;
        }

        // A result that is still READY was never shown, so closing leaves it untouched and it
        // stays available for a later show.
        if (nativeAdUnitResult.getState() == AdUnitResultStates.READY) {
            LOGGER.debug("closeAd() - Ad state is {}, ad was not shown yet - Exit", nativeAdUnitResult.getState());
            return;
        }

        // The state is set to expired and reported to the processor before the adapter's close
        // runs, so the result is already marked when the adapter closes the ad.
        nativeAdUnitResult.setState(AdUnitResultStates.EXPIRED);
        getAdUnitResultProcessor().onUpdateAdUnitResult(nativeAdUnitResult);


        nativeAdUnitResult.getAdAdapter().closeAd();
    }

    @Override
    protected void showAd(Activity activity, Map<String, View> views) {
        AdDisplayStrategy<DefaultNativeAdUnitResult> adDisplayStrategy = getAdDisplayStrategy();
        if (adDisplayStrategy == null) {
            taskExecutorService.executeTaskOnMainThread(() -> adShowFailed(null, NO_DISPLAY_STRATEGY_ERROR));
            LOGGER.debug("AdDisplayStrategy null - Exit");
            return;
        }

        DefaultNativeAdUnitResult nativeAdUnitResult = adDisplayStrategy.retrieveAd();
        if (nativeAdUnitResult == null) {
            LOGGER.debug("AdResult is null");
            taskExecutorService.executeTaskOnMainThread(() -> adShowFailed(null, "Ad adapter null"));
            LOGGER.debug("showAd() - Exit");
            return;
        }

        // The retrieved event is sent as soon as a result exists and before the view check, so it
        // fires even when the show then fails for lack of views.
        sendAdRetrievedEvent(nativeAdUnitResult);

        // An empty map fails the same way as a null one, and unlike the earlier checks this
        // failure names the adapter.
        if (views == null || views.isEmpty()) {
            LOGGER.debug("AdResult is null");
            taskExecutorService.executeTaskOnMainThread(() -> adShowFailed(nativeAdUnitResult.getAdAdapter(), NO_VIEWS_GIVEN_ERROR));
            LOGGER.debug("showAd() - Exit");
            return;
        }


        NativeAdPlaceholderViews nativeAdPlaceholderViews = new NativeAdPlaceholderViews(views);

        NativeAdAdapter nativeAdAdapter = nativeAdUnitResult.getAdAdapter();

        // The will-show notification and the adapter's show run together on the main thread, which
        // showNativeAd asserts. This controller is passed in as the adapter's show callback.
        taskExecutorService.executeTaskOnMainThread(() -> {
            onAdWillShow(nativeAdAdapter);
            nativeAdAdapter.showNativeAd(activity, DefaultNativeAdDisplayController.this, nativeAdPlaceholderViews);
        });


        // The state becomes DISPLAYED right after the task is posted, without waiting for the
        // posted show to run.
        nativeAdUnitResult.setState(AdUnitResultStates.DISPLAYED);
        getAdUnitResultProcessor().onUpdateAdUnitResult(nativeAdUnitResult);
    }
}
