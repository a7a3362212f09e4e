/*
 * Interstitial adapter that drives IronSource interstitials through the shared
 * IronSourceMediationProxy and turns SDK listener events into base-adapter callbacks. The
 * constructor parses the placement and payload maps into typed objects, and setup switches on SDK
 * debug when the payload asks for test mode. loadAd pushes consent, age and gender to the SDK,
 * registers the listener and initialises the SDK per app id. It then requests a load unless an ad
 * is already ready. showAd shows only a ready ad, and cleanupAdapter removes the SDK-level
 * listener.
 */
package com.ixtenix.inventory.navidad.adapters.ironsource;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ixtenix.inventory.api.core.AdAdapterShowErrors;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.ironsource.payloads.IronSourceMediationPayloadData;
import com.ixtenix.inventory.navidad.adapters.ironsource.placements.IronSourceMediationPlacementData;
import com.ixtenix.inventory.navidad.ads.interstitials.InterstitialBaseAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.AdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.adapters.filters.context.SampleAdapterFilterContext;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.AdShowError;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import java.util.List;
import java.util.Map;

class IronSourceMediationInterstitialAdapter extends InterstitialBaseAdAdapter {

    private IronSourceMediationPlacementData adapterPlacements;
    private IronSourceMediationPayloadData adapterPayload;
    private IronSourceMediationProxy ironSourceMediationProxy;
    private IronSourceMediationIbaConfigurator ironSourceIbaConfigurator;

    /**
     * Registered with the SDK in loadAd through the proxy. Each callback logs and then forwards to
     * the matching base callback. cleanupAdapter clears this field after the SDK listener has been
     * removed.
     */
    InterstitialListener interstitialListener =  new InterstitialListener() {

                @Override
                public void onInterstitialAdReady() {
                    LOGGER.debug("onInterstitialAdReady() - Invoked");
                    invokeAdLoaded();
                }

                @Override
                public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                    LOGGER.debug("onInterstitialAdLoadFailed() - Invoked");
                    // The SDK's numeric error code is converted to a string and passed to the base
                    // load-failure callback together with the SDK's message.
                    final String errorCode = Integer.toString(ironSourceError.getErrorCode());
                    final String errorDescription = ironSourceError.getErrorMessage();
                    invokeAdLoadFailed(errorCode, errorDescription);
                }

                @Override
                public void onInterstitialAdOpened() {
                    LOGGER.debug("onInterstitialAdOpened() - Invoked");
                    // The SDK's opened and show-succeeded events feed two different base
                    // callbacks, invokeAdShownCallback here and invokeAdShown below.
                    invokeAdShownCallback();
                }

                @Override
                public void onInterstitialAdClosed() {
                    LOGGER.debug("onInterstitialAdClosed() - Invoked");
                    invokeAdDismissed(true);
                }

                @Override
                public void onInterstitialAdShowSucceeded() {
                    LOGGER.debug("onInterstitialAdShowSucceeded() - Invoked");
                    invokeAdShown();
                }

                @Override
                public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                    LOGGER.debug("onInterstitialAdShowFailed() - Invoked");
                    // Every SDK show failure is reported as AdAdapterShowErrors.OTHER with the
                    // SDK's message text; the numeric code is not carried over.
                    AdShowError adShowError = new AdShowError(AdAdapterShowErrors.OTHER, ironSourceError.getErrorMessage());
                    invokeAdShowFailed(adShowError);
                }

                @Override
                public void onInterstitialAdClicked() {
                    LOGGER.debug("onInterstitialAdClicked() - Invoked");
                    invokeAdClicked();
                }
            };


    public IronSourceMediationInterstitialAdapter(String adProviderId,
                                                   String adSdkId,
                                                   boolean isIba,
                                                   int adLoadTimeoutSecs,
                                                   Map<String, String> adapterPlacementsMap,
                                                   Map<String, Object> adapterPayloadMap,
                                                        List<AdapterFilter> adapterFilters,
                                                        AppServices appServices,
                                                        TaskExecutorService taskExecutorService,
                                                        AdAdapterErrorMapper adLoadErrorsMapper,
                                                        AdAdapterCallbackDispatcher adAdapterCallbackDispatcher,
                                                        IronSourceMediationProxy ironSourceMediationProxy,
                                                        IronSourceMediationIbaConfigurator ironSourceIbaConfigurator) {
        // The base class supplies getRemoteConfigService, which the next lines use to convert the
        // raw placement and payload maps into typed objects.
        super(adProviderId, adSdkId, isIba, adLoadTimeoutSecs, adapterFilters,
                appServices, taskExecutorService, adLoadErrorsMapper,
                adAdapterCallbackDispatcher);
        this.ironSourceMediationProxy = ironSourceMediationProxy;
        this.ironSourceIbaConfigurator = ironSourceIbaConfigurator;
        this.adapterPlacements = getRemoteConfigService().parseMapToClass(adapterPlacementsMap, IronSourceMediationPlacementData.class);
        this.adapterPayload = getRemoteConfigService().parseMapToClass(adapterPayloadMap, IronSourceMediationPayloadData.class);

    }

    @Override
    protected void cleanupAdapter() {
        // The listener is removed through a static SDK call, so it is the SDK's single registered
        // interstitial listener that is detached.
        if (ironSourceMediationProxy != null) {
            ironSourceMediationProxy.cleanupInterstitial();
        }
        interstitialListener = null;
    }

    @Override
    public SampleAdapterFilterContext getFilterContext() {
        // The IBA status comes from the shared proxy, so every adapter using that proxy reports
        // the same value.
        return new SampleAdapterFilterContext.Builder()
                .networkName(getAdNetworkName())
                .adapterIbaStatus(ironSourceMediationProxy.getIbaStatus())
                .build();
    }

    @Override
    protected void loadAd(Activity activity) {
        LOGGER.debug("loadAd() - Entry");
        // Consent, age and gender are sent before init and load, so the request uses the
        // legislation values current at load time. The network name serves as the ad provider id
        // for the legislation lookup.
        ironSourceMediationProxy.setIba(ironSourceIbaConfigurator, appServices, isIba(), getAdNetworkName());

        // The proxy re-registers the listener on every call but runs SDK init only the first time
        // it sees a given app id for interstitials.
        ironSourceMediationProxy.initInterstitial(adapterPlacements.getAppId(), activity, interstitialListener);
        // If the SDK already holds a ready interstitial, loading is reported immediately and no
        // new SDK request is made.
        if (!ironSourceMediationProxy.isInterstitialAdReady()) {
            ironSourceMediationProxy.loadInterstitialAd();
        } else {
            invokeAdLoaded();
        }
        LOGGER.debug("loadAd() - Exit");
    }

    @Override
    public void setup(Activity activity) {
        // Test mode can only switch SDK adapter debug on; a false value leaves any earlier setting
        // in place.
        super.setup(activity);
        ironSourceMediationProxy.setTestMode(adapterPayload.isTestMode());
    }
    @Override
    protected void showAd(Activity activity) {
        LOGGER.debug("showAd() - Entry");
        // When no ad is ready, the adapter reports AD_NOT_READY instead of calling into the SDK.
        if (ironSourceMediationProxy != null && ironSourceMediationProxy.isInterstitialAdReady()) {
            ironSourceMediationProxy.showInterstitialAd();
        } else {
            invokeAdShowFailed(AdAdapterShowErrors.AD_NOT_READY);
        }
        LOGGER.debug("showAd() - Exit");
    }
}
