/*
 * Rewarded-video adapter for AdMob that turns the SDK's rewarded listener events into the base
 * adapter's load, show, click, complete and dismiss callbacks. loadAd creates a new listener and
 * builds a request through AdmobProxy, keeping the SDK object that comes back. showAd checks that
 * object's readiness and shows it, and cleanupAdapter detaches and destroys it. The canReward flag
 * is shared: showAd clears it, and the listener sets it when the user earns the reward and reads
 * it when the ad closes.
 */
package com.ixtenix.inventory.navidad.adapters.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ixtenix.inventory.api.core.AdAdapterShowErrors;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.admob.payloads.AdmobPayloadData;
import com.ixtenix.inventory.navidad.adapters.admob.placements.AdmobPlacementData;
import com.ixtenix.inventory.navidad.ads.rewarded.RewardedBaseAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.AdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import java.util.List;
import java.util.Map;

public class AdmobRewardedAdapter extends RewardedBaseAdAdapter {

    private AdmobPayloadData adapterPayload;
    /**
     * Typed placement settings parsed from the remote config map. They supply the ad unit id and
     * the content-rating data passed into the request.
     */
    private AdmobPlacementData adapterPlacements;
    private RewardedVideoAd rewardedVideoAd;
    private RewardedVideoAdListener rewardedVideoAdListener;

    private AdmobIbaConfigurator admobIbaConfigurator;
    private AdmobProxy admobProxy;

    /**
     * Set by onRewarded or onRewardedVideoCompleted and cleared at each showAd, so the check on
     * close refers only to the current showing.
     */
    private boolean canReward;

    public AdmobRewardedAdapter(String adAdapterType,
                                String adNetworkName,
                                boolean isIba,
                                int loadTimeoutInMillis,
                                Map<String, String> placements,
                                Map<String, Object> payload,
                                List<AdapterFilter> filters,
                                AppServices appServices,
                                TaskExecutorService taskExecutor,
                                AdAdapterErrorMapper errorMapper,
                                AdAdapterCallbackDispatcher adAdapterCallbackDispatcher,
                                AdmobProxy admobProxy,
                                AdmobIbaConfigurator admobIbaConfigurator) {
        super(adAdapterType, adNetworkName, isIba, loadTimeoutInMillis, filters, appServices, taskExecutor,
                errorMapper, adAdapterCallbackDispatcher);
        // The raw remote-config maps are converted into typed data objects once, at construction.
        adapterPlacements = getRemoteConfigService().parseMapToClass(placements, AdmobPlacementData.class);
        adapterPayload = getRemoteConfigService().parseMapToClass(payload, AdmobPayloadData.class);

        this.admobProxy = admobProxy;
        this.admobIbaConfigurator = admobIbaConfigurator;
    }

    private RewardedVideoAdListener createRewardedListener() {
        return new RewardedVideoAdListener() {

            @Override
            public void onRewarded(RewardItem rewardItem) {
                LOGGER.debug("onRewarded() - Invoked");
                // Either this event or the video-completed event is enough to count the view as
                // rewarded.
                canReward = true;
            }

            @Override
            public void onRewardedVideoAdClosed() {
                LOGGER.debug("onRewardedVideoAdClosed() - Invoked");
                // The completed callback goes out before the dismissal. A close with neither
                // reward event only dismisses.
                if (canReward) {
                    invokeAdCompleted();
                }
                invokeAdDismissed(true);
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                LOGGER.debug("onRewardedVideoAdFailedToLoad(errorCode - {}) - Invoked", errorCode);
                // The numeric SDK code is sent as a decimal string in both the code and the
                // message slots, because this listener supplies no separate message.
                String errorMessage = Integer.toString(errorCode);
                invokeAdLoadFailed(errorMessage, errorMessage);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                LOGGER.debug("onRewardedVideoAdLeftApplication() - Invoked");
                // Leaving the app is the only click signal this listener receives, so it is
                // reported as a click.
                invokeAdClicked();
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                LOGGER.debug("onRewardedVideoAdLoaded() - Invoked");
                invokeAdLoaded();
            }

            @Override
            public void onRewardedVideoAdOpened() {
                LOGGER.debug("onRewardedVideoAdOpened() - Invoked");
                invokeAdShownCallback();
            }

            @Override
            public void onRewardedVideoCompleted() {
                LOGGER.debug("onRewardedVideoCompleted() - Invoked");
                canReward = true;
            }

            @Override
            public void onRewardedVideoStarted() {
                LOGGER.debug("onRewardedVideoStarted() - Invoked");
            }
        };
    }

    @Override
    public void cleanupAdapter() {
        LOGGER.debug("cleanupAdapter() - Invoked");
        // The listener is detached from the SDK object and the object is released before the
        // references are dropped.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.setRewardedVideoAdListener(null);
            rewardedVideoAd.destroy();
        }
        rewardedVideoAd = null;
        rewardedVideoAdListener = null;
    }

    public RewardedVideoAdListener getRewardedVideoAdListener() {
        return rewardedVideoAdListener;
    }

    @Override
    public void loadAd(Activity activity) {
        LOGGER.debug("loadAd() - Entry");
        // A new listener is created and stored for each load, so getRewardedVideoAdListener
        // returns the one attached to the latest request.
        rewardedVideoAdListener = createRewardedListener();
        String placement = adapterPlacements.getPlacement();
        AdRequest adRequest = admobProxy.getAdRequest(isIba(),
                                                      appServices,
                                                      admobIbaConfigurator,
                                                      adapterPlacements);
        // The returned SDK object is kept so that showAd and cleanupAdapter act on the same
        // instance.
        rewardedVideoAd = admobProxy.loadRewardedVideoAd(activity, placement, rewardedVideoAdListener, adRequest);
        LOGGER.debug("loadAd() - Exit");
    }

    @Override
    protected void showAd(Activity activity) {
        LOGGER.debug("showAd() - Entry");
        // Cleared before showing so that a reward flag left over from an earlier showing cannot
        // trigger a completion.
        canReward = false;
        if (admobProxy.isRewardedVideoLoaded(rewardedVideoAd)) {
            // The shown callback goes out before the SDK show call. The SDK's own opened event
            // later triggers invokeAdShownCallback separately.
            invokeAdShown();
            admobProxy.showRewardedVideoAd(rewardedVideoAd);
        } else {
            // Covers a missing object, before any load or after cleanup, as well as an object
            // whose load has not finished.
            invokeAdShowFailed(AdAdapterShowErrors.AD_NOT_READY);
        }
        LOGGER.debug("showAd() - Exit");
    }
}
