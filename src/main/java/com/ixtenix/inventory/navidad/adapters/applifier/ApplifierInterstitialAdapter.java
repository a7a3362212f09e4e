/*
 * Connects one Unity Ads interstitial placement to the base interstitial adapter through the
 * shared ApplifierProxy. loadAd registers this adapter as the placement's listener. It then
 * reports loaded at once, or starts a timer while the SDK initialises or fills. The wait ends in
 * timeLimitReached, called either by the timer or early by onUnityAdsReady. That method re-checks
 * readiness on the main thread and reports loaded or failed. Show, start, click and finish events
 * from the SDK are forwarded as base-class callbacks, and cleanupAdapter removes the listener.
 */
package com.ixtenix.inventory.navidad.adapters.applifier;

import android.app.Activity;

import com.ixtenix.inventory.api.core.AdAdapterShowErrors;
import com.ixtenix.inventory.api.core.AdTypes;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.applifier.placements.ApplifierPlacementData;
import com.ixtenix.inventory.navidad.ads.interstitials.InterstitialBaseAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.AdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.display.stopwatch.StopWatchTimer;
import com.ixtenix.inventory.navidad.core.display.stopwatch.StopWatchTimerCallback;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.List;
import java.util.Map;

public class ApplifierInterstitialAdapter extends InterstitialBaseAdAdapter
        implements
        IUnityAdsExtendedListener,
        StopWatchTimerCallback {

    private ApplifierProxy applifierProxy;

    /**
     * Parsed from the remote parameter map; supplies the placement id, app id and init timeout
     * used by loadAd.
     */
    private ApplifierPlacementData adapterPlacements;

    public ApplifierInterstitialAdapter(final String adNetworkId, final String formatId, boolean testMode, int lowerCapping, Map<String, String> parameterMap, Map<String, Object> extraParameterMap, final List<AdapterFilter> adapterFilters, final AppServices services, final TaskExecutorService taskExecutorService, final AdAdapterErrorMapper adAdapterErrorMapper, final AdAdapterCallbackDispatcher adAdapterCallbackDispatcher, ApplifierProxy applifierProxy) {
        super(adNetworkId, formatId, testMode, lowerCapping, adapterFilters, services, taskExecutorService, adAdapterErrorMapper, adAdapterCallbackDispatcher);

        this.applifierProxy = applifierProxy;

        this.adapterPlacements = getRemoteConfigService().parseMapToClass(parameterMap, ApplifierPlacementData.class);

    }

    @Override
    public void cleanupAdapter() {
        LOGGER.debug("cleanupAdapter() - Invoked");

        // Undoes the registration made in loadAd, so the shared proxy stops routing this
        // placement's events here.
        applifierProxy.removeAdapterListener(adapterPlacements.getPlacement());
    }

    @Override
    public void loadAd(Activity activity) {
        LOGGER.debug("loadAd() - Entry");

        // Registered before any readiness check, so ready or error events raised during SDK
        // initialisation reach this adapter.
        applifierProxy.addAdapterListener(adapterPlacements.getPlacement(), this);

        StopWatchTimer loadTimer = applifierProxy.getTimer(AdTypes.INTERSTITIAL, this);

        // There are three outcomes. If the SDK is initialised and the placement ready, loaded is
        // reported at once. If it is initialised but not ready, the adapter waits up to 1000 ms.
        // If it is not initialised, SDK init starts with the app id and the adapter waits the
        // configured init timeout.
        if (applifierProxy.isInitialised()) {
            if (applifierProxy.isReady(adapterPlacements.getPlacement())) {
                invokeAdLoaded();
            } else {
                loadTimer.start(1000L, true);
            }
        } else {
            applifierProxy.init(adapterPlacements.getAppId(), activity);
            loadTimer.start(adapterPlacements.getInitTimeoutMillis(), true);
        }

        LOGGER.debug("loadAd() - Exit");
    }

    // Listeners
    @Override
    public void onUnityAdsClick(String placementId) {
        LOGGER.debug("onUnityAdsClick() - Invoked");

        invokeAdClicked();
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
        LOGGER.debug("onUnityAdsError(unityAdsError - {}) - Invoked; {}", unityAdsError, message);

        // The enum's name is the string form that ApplifierErrorMapper matches.
        invokeAdLoadFailed(unityAdsError.name(), message);
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        LOGGER.debug("onUnityAdsFinish() - Invoked");

        // Every finish state, including SKIPPED, is reported as a dismissal.
        invokeAdDismissed(true);
    }

    @Override
    public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {

    }

    @Override
    public void onUnityAdsReady(String placementId) {
        LOGGER.debug("onUnityAdsReady() - Invoked");

        // Ends the wait early: the timer is stopped, and the same readiness check as on timeout
        // runs now, with false marking that the caller is not the timer thread.
        applifierProxy.getTimer(AdTypes.INTERSTITIAL, this).stop();

        timeLimitReached(false);
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        LOGGER.debug("onUnityAdsStart() - Invoked");

        invokeAdShownCallback();
    }

    @Override
    protected void showAd(Activity activity) {
        LOGGER.debug("showAd() - Entry");

        if (applifierProxy.isReady(adapterPlacements.getPlacement())) {
            // Shown is reported before the SDK call; the later onUnityAdsStart reports the shown
            // callback separately.
            invokeAdShown();
            applifierProxy.show(activity, adapterPlacements.getPlacement());
        } else {
            // A placement that is not ready at show time fails without the SDK being asked to
            // show.
            invokeAdShowFailed(AdAdapterShowErrors.AD_NOT_READY);
        }

        LOGGER.debug("showAd() - Exit");
    }

    @Override
    public void timeLimitReached(final boolean isTimerThread) {

        LOGGER.debug("timeLimitReached() - isTimerThread = {}", isTimerThread);

        // The check is posted to the main thread because the timer may call this method from its
        // own thread. The placement state is read only to name a failure; a still-unready
        // placement in state NO_FILL, for example, fails with "NO_FILL".
        taskExecutorService.executeTaskOnMainThread(() -> {

            UnityAds.PlacementState placementState = applifierProxy.getPlacementState(adapterPlacements);
            if (applifierProxy.isReady(adapterPlacements.getPlacement())) {
                invokeAdLoaded();
            } else {
                invokeAdLoadFailed(placementState.name(), "No ad available");
            }
        });
    }
}
