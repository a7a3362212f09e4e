/*
 * Shows Vungle interstitial ads through the shared VungleProxy, with the adapter itself acting as
 * the SDK init callback. setup initializes the SDK with the appId parsed from the placement map.
 * loadAd checks initialization, applies the isIba() flag and loads the configured placement, and
 * loadAdCallback reports the result. showAd plays the placement only when the proxy says it can be
 * played, and playAdCallback forwards click, start, end and error events. No SDK object is held
 * between calls, so cleanupAdapter only logs.
 */
package com.ixtenix.inventory.navidad.adapters.vungle;

import android.app.Activity;

import com.ixtenix.inventory.api.core.AdAdapterShowErrors;
import com.ixtenix.inventory.api.o7.legislation.IbaInfo;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.vungle.placements.VunglePlacementData;
import com.ixtenix.inventory.navidad.ads.interstitials.InterstitialBaseAdAdapter;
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

public class VungleInterstitialAdapter extends InterstitialBaseAdAdapter implements InitCallback {

    private VungleProxy vungleProxy;
    private VunglePlacementData adapterPlacements;
    private AdAdapterShowErrorMapper adAdapterShowErrorMapper;

    public VungleInterstitialAdapter(String adProviderId, String sdkId, boolean isIba, int adapterTimeoutSecs, Map<String, String> placements,
                                     List<AdapterFilter> adapterFilters, AppServices appServices, TaskExecutorService taskExecutor, AdAdapterErrorMapper adAdapterErrorMapper,
                                     AdAdapterShowErrorMapper adAdapterShowErrorMapper, VungleProxy vungleProxy, AdAdapterCallbackDispatcher dispatcher) {
        super(adProviderId, sdkId, isIba, adapterTimeoutSecs, adapterFilters, appServices, taskExecutor, adAdapterErrorMapper, dispatcher);
        this.vungleProxy = vungleProxy;
        // The parsed placement string is used by load, canPlayAd and playAd, and appId is used by
        // init.
        this.adapterPlacements = getRemoteConfigService().parseMapToClass(placements, VunglePlacementData.class);
        this.adAdapterShowErrorMapper = adAdapterShowErrorMapper;
    }

    @Override
    protected void cleanupAdapter() {
        LOGGER.debug("cleanup() - cleanupAdapter");
    }

    @Override
    public SampleAdapterFilterContext getFilterContext() {
        // Unlike the banner context, this one carries the proxy's adapter status and no load
        // count.
        SampleAdapterFilterContext context = new SampleAdapterFilterContext.Builder()
                .networkName(getAdNetworkName())
                .adapterIbaStatus(vungleProxy.getAdapterIbaStatus())
                .build();
        return context;
    }

    /**
     * Exposes the same callback instances that loadAd and showAd register with the proxy.
     */
    public LoadAdCallback getLoadAdCallback() {
        return loadAdCallback;
    }

    public PlayAdCallback getPlayAdCallback() {
        return playAdCallback;
    }

    @Override
    protected void loadAd(Activity activity) {
        LOGGER.debug("loadAd() - Entry");
        if (!vungleProxy.isInitialized()) {
            // Reports a failure right away, so no load request reaches the SDK before it is
            // initialized.
            invokeAdLoadFailed(String.valueOf(9), "Vungle sdk not initialized.");
            LOGGER.debug("loadAd() - Exit");
            return;
        }
        vungleProxy.setGDPR(isIba());
        // The outcome arrives later through loadAdCallback, not as a return value.
        vungleProxy.loadAd(adapterPlacements.placement, loadAdCallback);
        LOGGER.debug("loadAd() - Exit");
    }

    @Override
    public void onAutoCacheAdAvailable(String placementId) {
        LOGGER.debug("onAutoCacheAdAvailable() - Invoked");
    }

    @Override
    public void onError(VungleException throwable) {
        LOGGER.debug("InitCallback.onError() - Invoked");
        LOGGER.debug("Throwable: {}", throwable.getLocalizedMessage());
    }

    @Override
    public void onSuccess() {
        LOGGER.debug("onSuccess() - Invoked");
    }

    @Override
    public void setup(Activity activity) {
        super.setup(activity);
        IbaInfo ibaInfo = appServices.getLegislationService().getIbaInfo(getAdNetworkName());
        // Passes this adapter as the InitCallback, so the three init methods above receive the
        // SDK's init results.
        vungleProxy.init(adapterPlacements.appId, activity.getApplicationContext(), this, isIba(), ibaInfo);
    }

    @Override
    protected void showAd(Activity activity) {
        LOGGER.debug("showAd() - Entry");
        // Shown is reported before playAd starts. A later play error still arrives through
        // playAdCallback.onError, and onAdStart separately calls invokeAdShownCallback.
        if (vungleProxy.canPlayAd(adapterPlacements.placement)) {
            invokeAdShown();
            vungleProxy.playAd(adapterPlacements.placement, playAdCallback, activity);
        } else {
            invokeAdShowFailed(AdAdapterShowErrors.AD_NOT_READY);
        }
        LOGGER.debug("showAd() - Exit");
    }

    /**
     * Field initializers run during construction, so both callback fields exist before setup or
     * loadAd can be called on the instance.
     */
    private LoadAdCallback loadAdCallback = new LoadAdCallback() {

        @Override
        public void onAdLoad(String placementId) {
            LOGGER.debug("onAdLoad() - Invoked");
            invokeAdLoaded();
        }

        @Override
        public void onError(String placementId, VungleException throwable) {
            LOGGER.debug("LoadAdCallback.onError() - Invoked");
            invokeAdLoadFailed(String.valueOf(throwable.getExceptionCode()), throwable.getLocalizedMessage());
        }
    };

    private PlayAdCallback playAdCallback = new PlayAdCallback() {

        @Override
        public void onAdClick(String placementId) {
            LOGGER.debug("onAdClick() - Invoked");
            invokeAdClicked();
        }

        @Override
        public void onAdEnd(String placementId) {
            LOGGER.debug("onAdEnd() - Invoked");
            // The end of the ad is reported as a dismissal with the flag true.
            invokeAdDismissed(true);
        }

        @Override
        public void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
        }

        @Override
        public void onAdLeftApplication(String placementId) {
            LOGGER.debug("onAdLeftApplication() - Invoked");
        }

        @Override
        public void onAdRewarded(String placementId) {
            LOGGER.debug("onAdRewarded() - Invoked");
        }

        @Override
        public void onAdStart(String placementId) {
            LOGGER.debug("onAdStart() - Invoked");
            invokeAdShownCallback();
        }

        @Override
        public void onError(String placementId, VungleException throwable) {
            LOGGER.debug("PlayAdCallback.onError() - Invoked");
            // The exception code is turned into a decimal string and mapped with the message
            // before the show failure is reported.
            AdShowError error = adAdapterShowErrorMapper.mapShowError(Integer.toString(throwable.getExceptionCode()), throwable.getLocalizedMessage());
            invokeAdShowFailed(error);
        }
    };
}
