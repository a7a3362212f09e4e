/*
 * Shows Vungle banner ads through the shared VungleProxy. setup initializes the SDK with the appId
 * parsed from the placement map. loadAd then checks initialization, applies the isIba() flag and
 * requests a BANNER-size banner, and the load callback reports loaded or failed. getAdView asks
 * the proxy for the banner view with the play callback, which forwards click, start, end and error
 * events. The vungleBanner field is shared between getAdView, which sets it, and cleanupAdapter,
 * which destroys and clears it.
 */
package com.ixtenix.inventory.navidad.adapters.vungle;

import android.app.Activity;
import android.view.View;

import com.ixtenix.inventory.api.core.AdAdapterShowErrors;
import com.ixtenix.inventory.api.o7.legislation.IbaInfo;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.vungle.placements.VunglePlacementData;
import com.ixtenix.inventory.navidad.ads.banners.BannerBaseAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.AdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.adapters.filters.context.SampleAdapterFilterContext;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.AdAdapterShowErrorMapper;
import com.ixtenix.inventory.navidad.core.common.AdShowError;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.VungleBanner;
import com.vungle.warren.error.VungleException;

import java.util.List;
import java.util.Map;

public class VungleBannerAdapter extends BannerBaseAdAdapter {

    /**
     * Initialization results are only logged. A failed init is not reported here; loadAd detects
     * it instead through vungleProxy.isInitialized().
     */
    private InitCallback initCallback = new InitCallback() {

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
    };

    /**
     * Passed to loadBanner. A failure passes the SDK exception code as a decimal string, plus the
     * message, to invokeAdLoadFailed.
     */
    private LoadAdCallback vungleLoadAdCallback = new LoadAdCallback() {

        @Override
        public void onAdLoad(String placementId) {
            LOGGER.debug("onAdLoad() - Invoked");
            invokeAdLoaded();
        }

        @Override
        public void onError(String placementId, VungleException v) {
            LOGGER.debug("onError() - invoked");
            invokeAdLoadFailed(String.valueOf(v.getExceptionCode()), v.getLocalizedMessage());
        }
    };

    public VungleBannerAdapter(String adProviderId, String sdkId, boolean isIba, int adapterTimeoutSecs, int reloadIntervalSecs, int refreshIntervalSecs, Map<String, String> placements,
                               List<AdapterFilter> adapterFilters, AppServices appServices, TaskExecutorService taskExecutor, AdAdapterErrorMapper adAdapterErrorMapper,
                               AdAdapterShowErrorMapper adAdapterShowErrorMapper, VungleProxy vungleProxy, AdAdapterCallbackDispatcher dispatcher) {
        super(adProviderId, sdkId, isIba, adapterTimeoutSecs, reloadIntervalSecs, refreshIntervalSecs, adapterFilters, appServices, taskExecutor, adAdapterErrorMapper, dispatcher);
        this.vungleProxy = vungleProxy;
        // The raw placements map is converted to VunglePlacementData. Its appId is used by setup,
        // and the whole object is passed to the proxy's banner calls.
        this.adapterPlacements = getRemoteConfigService().parseMapToClass(placements, VunglePlacementData.class);
        this.adAdapterShowErrorMapper = adAdapterShowErrorMapper;
    }

    private AdAdapterShowErrorMapper adAdapterShowErrorMapper;

    private VungleProxy vungleProxy;

    private VungleBanner vungleBanner;

    private VunglePlacementData adapterPlacements;

    /**
     * Handed to getBannerAd, so these events only fire for banners obtained in getAdView.
     */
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
            // The exception code is turned into a decimal string and mapped together with the
            // message before the show failure is reported.
            AdShowError error = adAdapterShowErrorMapper.mapShowError(Integer.toString(throwable.getExceptionCode()), throwable.getLocalizedMessage());
            invokeAdShowFailed(error);
        }
    };

    @Override
    protected void cleanupAdapter() {
        // The null check lets cleanup run repeatedly, and clearing the field after destroyAd keeps
        // a later call from destroying the same banner twice.
        if (vungleBanner != null) {
            vungleBanner.destroyAd();
            vungleBanner = null;
        }
    }

    @Override
    protected View getAdView() {
        LOGGER.debug("getAdView() - Entry");
        // When the proxy reports no playable banner, the field keeps its earlier value. The check
        // below then sees any banner left from a previous call that cleanupAdapter did not clear.
        if (vungleProxy.canPlayBannerAd(adapterPlacements)) {
            vungleBanner = vungleProxy.getBannerAd(adapterPlacements, playAdCallback);
        }

        if (vungleBanner != null) {
            invokeAdShown();
        } else {
            invokeAdShowFailed(AdAdapterShowErrors.AD_NOT_READY);
        }

        LOGGER.debug("getAdView() - Exit");

        // May return null, after AD_NOT_READY has been reported.
        return vungleBanner;
    }

    @Override
    protected SampleAdapterFilterContext getFilterContext() {
        // The load count comes from the inherited numOfFetchCalls counter, so filters can act on
        // how many loads have been requested.
        SampleAdapterFilterContext context = new SampleAdapterFilterContext.Builder()
                .loadCount(numOfFetchCalls.get())
                .networkName(getAdNetworkName())
                .build();
        return context;
    }

    @Override
    public void loadAd(Activity activity) {
        LOGGER.debug("loadAd() - Entry");
        // The base class loadAd runs before the initialization check, so its bookkeeping happens
        // even when the load then fails.
        super.loadAd(activity);
        if (!vungleProxy.isInitialized()) {
            invokeAdLoadFailed(String.valueOf(9), "Vungle sdk not initialized.");
            LOGGER.debug("loadAd() - Exit");
            return;
        }
        // The isIba() flag is reapplied on every load before the banner request.
        vungleProxy.setGDPR(isIba());
        vungleProxy.loadBanner(adapterPlacements, AdConfig.AdSize.BANNER, vungleLoadAdCallback);
        LOGGER.debug("loadAd() - Exit");
    }

    @Override
    public void setup(Activity activity) {
        super.setup(activity);
        // Network-specific info is looked up by network name and passed to init along with the
        // isIba() flag.
        IbaInfo ibaInfo = appServices.getLegislationService().getIbaInfo(getAdNetworkName());
        vungleProxy.init(adapterPlacements.appId, activity.getApplicationContext(), initCallback, isIba(), ibaInfo);
    }
}
