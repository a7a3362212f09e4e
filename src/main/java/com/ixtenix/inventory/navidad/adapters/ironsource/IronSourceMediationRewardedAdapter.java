/*
 * Connects the ironSource mediation SDK's rewarded video to the base rewarded adapter. Loading
 * applies IBA and starts the SDK's rewarded video with the app key and this adapter's listener. A
 * load is then reported as done either right away, when a video is already available, or later,
 * when the SDK says availability turned on; the loaded flag lets only one of these two paths
 * report a given load. Showing checks availability again, and the listener reports opening, reward
 * and closing, passing on at close whether a reward was earned.
 */
package com.ixtenix.inventory.navidad.adapters.ironsource;

import android.app.Activity;

import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.ixtenix.inventory.api.core.AdAdapterShowErrors;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.ironsource.placements.IronSourceMediationPlacementData;
import com.ixtenix.inventory.navidad.ads.rewarded.RewardedBaseAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.AdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.adapters.filters.context.SampleAdapterFilterContext;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Bridges the ironSource mediation SDK's rewarded video to the base adapter: the SDK loads rewarded
 * videos by itself once started, so a load is answered when a video is (or becomes) available; the
 * user is rewarded when the SDK says so before the video closes.
 */
class IronSourceMediationRewardedAdapter extends RewardedBaseAdAdapter {

    private final IronSourceMediationPlacementData adapterPlacements;
    private final IronSourceMediationProxy ironSourceMediationProxy;
    private final IronSourceMediationIbaConfigurator ironSourceIbaConfigurator;
    /**
     * Atomic because both the availability callback and loadAd may try to report the same load;
     * getAndSet lets only the first one through.
     */
    private final AtomicBoolean loaded = new AtomicBoolean(false);
    /**
     * Cleared on each load and read at close, so a reward from an earlier show does not carry into
     * the next dismissal.
     */
    private boolean rewarded;

    private final RewardedVideoListener rewardedListener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            // Availability turning off is ignored, and later turns on within the same load are
            // swallowed: for example on, off, on gives one invokeAdLoaded.
            if (available && !loaded.getAndSet(true)) {
                invokeAdLoaded();
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {
            // The SDK's open event goes through invokeAdShownCallback, while showAd itself calls
            // invokeAdShown before asking the SDK to show.
            invokeAdShownCallback();
        }

        @Override
        public void onRewardedVideoAdRewarded() {
            rewarded = true;
            invokeAdCompleted();
        }

        @Override
        public void onRewardedVideoAdClosed() {
            // The flag tells the base class whether this close ends a rewarded view; a close
            // before the reward callback passes false.
            invokeAdDismissed(rewarded);
        }
    };

    public IronSourceMediationRewardedAdapter(String adProviderId, String adSdkId, boolean isIba, int adLoadTimeoutSecs,
                                              Map<String, String> adapterPlacementsMap, Map<String, Object> adapterPayloadMap,
                                              List<AdapterFilter> adapterFilters, AppServices appServices,
                                              TaskExecutorService taskExecutorService, AdAdapterErrorMapper adLoadErrorsMapper,
                                              AdAdapterCallbackDispatcher adAdapterCallbackDispatcher,
                                              IronSourceMediationProxy ironSourceMediationProxy,
                                              IronSourceMediationIbaConfigurator ironSourceIbaConfigurator) {
        super(adProviderId, adSdkId, isIba, adLoadTimeoutSecs, adapterFilters, appServices, taskExecutorService,
                adLoadErrorsMapper, adAdapterCallbackDispatcher);
        this.ironSourceMediationProxy = ironSourceMediationProxy;
        this.ironSourceIbaConfigurator = ironSourceIbaConfigurator;
        this.adapterPlacements = getRemoteConfigService().parseMapToClass(adapterPlacementsMap, IronSourceMediationPlacementData.class);
    }

    @Override
    protected void cleanupAdapter() {
        // The SDK's rewarded state sits behind the proxy, so cleanup has no field of its own to
        // clear.
        ironSourceMediationProxy.cleanupRewarded();
    }

    @Override
    public SampleAdapterFilterContext getFilterContext() {
        // Unlike the banner's context, this one carries no load count.
        return new SampleAdapterFilterContext.Builder()
                .networkName(getAdNetworkName())
                .adapterIbaStatus(ironSourceMediationProxy.getIbaStatus())
                .build();
    }

    @Override
    protected void loadAd(Activity activity) {
        // Both flags are reset before the SDK is touched, so callbacks for this load start from a
        // clean state.
        loaded.set(false);
        rewarded = false;
        ironSourceMediationProxy.setIba(ironSourceIbaConfigurator, appServices, isIba(), getAdNetworkName());
        ironSourceMediationProxy.initRewarded(adapterPlacements.getAppId(), activity, rewardedListener);
        // Reports a video that is already available at load time; if the listener reported it
        // first, getAndSet stops a second report.
        if (ironSourceMediationProxy.isRewardedVideoAvailable() && !loaded.getAndSet(true)) {
            invokeAdLoaded();
        }
    }

    @Override
    protected void showAd(Activity activity) {
        // Availability is checked again at show time, since the video that made the load succeed
        // may no longer be there.
        if (ironSourceMediationProxy.isRewardedVideoAvailable()) {
            // Shown is reported before the SDK's show call is made.
            invokeAdShown();
            ironSourceMediationProxy.showRewardedVideo();
        } else {
            invokeAdShowFailed(AdAdapterShowErrors.AD_NOT_READY);
        }
    }
}
