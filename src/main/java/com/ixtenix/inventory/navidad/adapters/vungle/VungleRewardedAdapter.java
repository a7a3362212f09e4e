/*
 * Connects the Vungle SDK's rewarded ads, reached through VungleProxy, to the
 * RewardedBaseAdAdapter lifecycle. The adapter is itself the init callback, and setup passes it to
 * the proxy with the app id and consent information. loadAd requests the configured placement, and
 * the load callback reports loaded or failed to the base class. showAd plays the ad only if the
 * proxy reports it playable, and playback events are translated into shown, dismissed, clicked,
 * completed and show-failure events.
 */
package com.ixtenix.inventory.navidad.adapters.vungle;

import android.app.Activity;

import com.ixtenix.inventory.api.core.AdAdapterShowErrors;
import com.ixtenix.inventory.api.o7.legislation.IbaInfo;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.vungle.placements.VunglePlacementData;
import com.ixtenix.inventory.navidad.ads.rewarded.RewardedBaseAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.AdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.adapters.filters.context.SampleAdapterFilterContext;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.AdAdapterShowErrorMapper;
import com.ixtenix.inventory.navidad.core.common.AdShowError;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.error.VungleException;

import java.util.List;
import java.util.Map;

public class VungleRewardedAdapter extends RewardedBaseAdAdapter implements InitCallback {

    private VunglePlacementData adapterPlacements;
    private VungleProxy vungleProxy;
    private AdAdapterShowErrorMapper adAdapterShowErrorMapper;

    /**
     * On failure the SDK's exception code is passed as its decimal string together with the
     * localized message.
     */
    private LoadAdCallback loadAdCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String placementReferenceId) {
            LOGGER.debug("onAdLoad() - Invoked");
            invokeAdLoaded();
        }

        @Override
        public void onError(String placementReferenceId, VungleException throwable) {
            LOGGER.debug("onError() - Invoked");
            invokeAdLoadFailed(String.valueOf(throwable.getExceptionCode()), throwable.getLocalizedMessage());
        }
    };

    /**
     * A reward is reported as completion, separately from dismissal, which comes from the
     * one-argument onAdEnd with true.
     */
    private PlayAdCallback playAdCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String placementId) {
            LOGGER.debug("onAdStart() - Invoked");
            invokeAdShownCallback();
        }

        @Override
        public void onAdEnd(String placementId) {
            LOGGER.debug("onAdEnd() - Invoked");
            invokeAdDismissed(true);
        }

        @Override
        public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {  }

        @Override
        public void onAdClick(String placementId) {
            LOGGER.debug("onAdClick() - Invoked");
            invokeAdClicked();
        }

        @Override
        public void onAdRewarded(String placementId) {
            LOGGER.debug("onAdRewarded() - Invoked");
            invokeAdCompleted();
        }

        @Override
        public void onAdLeftApplication(String placementId) {  }

        @Override
        public void onError(String placementId, VungleException throwable) {
            LOGGER.debug("onError() - Invoked");
            // The integer code is converted to a string so the show error mapper can translate it
            // into an AdShowError.
            AdShowError adShowError = adAdapterShowErrorMapper.mapShowError(Integer.toString(throwable.getExceptionCode()), throwable.getLocalizedMessage());
            invokeAdShowFailed(adShowError);
        }
    };

    public VungleRewardedAdapter(String filterName, String projectKey, boolean iba, int placementVersion, Map<String, String> data, List<AdapterFilter> adFilters, AppServices appServices, TaskExecutorService taskExecutorService, AdAdapterErrorMapper adAdapterErrorMapper, AdAdapterShowErrorMapper adAdapterShowErrorMapper, VungleProxy vungleProxy, AdAdapterCallbackDispatcher adapterCallbackDispatcher) {
        super(filterName, projectKey, iba, placementVersion, adFilters, appServices, taskExecutorService, adAdapterErrorMapper, adapterCallbackDispatcher);
        this.vungleProxy = vungleProxy;
        // Relies on the remote config service from the base class, so it must follow super(...).
        adapterPlacements = getRemoteConfigService().parseMapToClass(data, VunglePlacementData.class);
        this.adAdapterShowErrorMapper = adAdapterShowErrorMapper;
    }

    @Override
    public void setup(Activity activity) {
        super.setup(activity);
        IbaInfo ibaStatus = appServices.getLegislationService().getIbaInfo(getAdNetworkName());
        // Passing this registers the adapter's own onSuccess, onError and onAutoCacheAdAvailable
        // as the init callback; they only log.
        vungleProxy.init(adapterPlacements.appId, activity.getApplicationContext(), this, isIba(), ibaStatus);
    }

    @Override
    protected void loadAd(Activity activity) {
        LOGGER.debug("loadAd() - Entry");

        // Loading needs initialization to be complete; if it is not, the failure carries code 9
        // and the SDK is not called.
        if (!vungleProxy.isInitialized()) {
            // 9: network SDK not initialized
            invokeAdLoadFailed(String.valueOf(9), "Vungle sdk not initialized.");
            LOGGER.debug("loadAd() - Exit");
            return;
        }

        // The GDPR flag is reapplied from isIba() on each load, before the placement is requested.
        vungleProxy.setGDPR(isIba());
        vungleProxy.loadAd(adapterPlacements.placement, loadAdCallback);
        LOGGER.debug("loadAd() - Exit");
    }

    @Override
    protected void showAd(Activity activity) {
        LOGGER.debug("showAd() - Entry");

        // The readiness check prevents calling playAd on a placement with nothing loaded; in that
        // case AD_NOT_READY is reported instead.
        if (vungleProxy.canPlayAd(adapterPlacements.placement)) {
            // Shown is reported before playAd is called; onAdStart later reports the separate
            // shown callback.
            invokeAdShown();
            vungleProxy.playAd(adapterPlacements.placement, playAdCallback, activity);
        } else {
            invokeAdShowFailed(AdAdapterShowErrors.AD_NOT_READY);
        }
        LOGGER.debug("showAd() - Exit");
    }

    @Override
    public SampleAdapterFilterContext getFilterContext() {
        final SampleAdapterFilterContext.Builder contextBuilder = new SampleAdapterFilterContext.Builder()
                .networkName(getAdNetworkName())
                .adapterIbaStatus(vungleProxy.getAdapterIbaStatus());

        return contextBuilder.build();
    }

    @Override
    protected void cleanupAdapter() {
        LOGGER.debug("cleanup() - cleanupAdapter");
    }

    /**
     * These getters return the same callback instances the adapter passes to the proxy, so events
     * delivered through them reach this adapter's base class.
     */
    public LoadAdCallback getLoadAdCallback() {
        return loadAdCallback;
    }

    public PlayAdCallback getPlayAdCallback() {
        return playAdCallback;
    }

    @Override
    public void onAutoCacheAdAvailable(String placementId) {
        LOGGER.debug("onAutoCacheAdAvailable() - Invoked");
    }

    @Override
    public void onSuccess() {
        LOGGER.debug("onSuccess() - Invoked");
    }

    @Override
    public void onError(VungleException throwable) {
        LOGGER.debug("InitCallback.onError() - Invoked");
        LOGGER.debug("Throwable: {}", throwable.getLocalizedMessage());
    }
}
