/*
 * Bridges the Smaato interstitial SDK to the shared interstitial adapter lifecycle. The
 * constructor turns the supportedAds map into placement data once. Each loadAd call then
 * initialises the SDK through the shared proxy, applies GDPR settings, creates a new listener and
 * requests an ad for that placement. The listener's onAdLoaded stores the returned ad in the outer
 * field, and showAd needs that field set, so a show before a successful load reports not ready.
 * SDK events are translated into the base class invoke callbacks, and cleanupAdapter clears the
 * stored ad and listener.
 */
package com.ixtenix.inventory.navidad.adapters.smaato;

import android.app.Activity;

import com.ixtenix.inventory.api.core.AdAdapterShowErrors;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.smaato.placements.SmaatoPlacementData;
import com.ixtenix.inventory.navidad.ads.interstitials.InterstitialBaseAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.AdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.AdAdapterShowErrorMapper;
import com.ixtenix.inventory.navidad.core.common.AdShowError;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.smaato.sdk.interstitial.EventListener;
import com.smaato.sdk.interstitial.InterstitialAd;
import com.smaato.sdk.interstitial.InterstitialError;
import com.smaato.sdk.interstitial.InterstitialRequestError;

import java.util.List;
import java.util.Map;

public class SmaatoInterstitialAdapter extends InterstitialBaseAdAdapter {

    /**
     * Turns Smaato error names into the shared AdShowError type; it is used by the listener's
     * onAdError and exposed through its getter.
     */
    private AdAdapterShowErrorMapper adAdapterShowErrorMapper;
    private SmaatoProxy smaatoProxy;
    private SmaatoIbaConfigurator smaatoIbaConfigurator;
    /**
     * Parsed once in the constructor, and each loadAd passes it to the proxy, so every request
     * uses the same placement.
     */
    private SmaatoPlacementData smaatoPlacementData;
    /**
     * Assigned only by the listener when a load succeeds and cleared by cleanupAdapter; while
     * null, showAd reports AD_NOT_READY.
     */
    private InterstitialAd interstitialAd;
    /**
     * Replaced on every loadAd, so each request gets its own listener instance; the getter exposes
     * whichever one is current.
     */
    private EventListener smaatoListener;

    public SmaatoInterstitialAdapter(String instanceId,
                                     String adNetworkName,
                                     boolean enabled,
                                     int priority,
                                     List<AdapterFilter> adFilters,
                                     AppServices appServices,
                                     TaskExecutorService taskExecutorService,
                                     AdAdapterErrorMapper mapper,
                                     AdAdapterShowErrorMapper adAdapterShowErrorMapper,
                                     AdAdapterCallbackDispatcher callbackDispatcher,
                                     Map<String, String> supportedAds,
                                     Map<String, Object> networkData,
                                     SmaatoProxy smaatoProxy,
                                     SmaatoIbaConfigurator smaatoIbaConfigurator) {
        super(instanceId, adNetworkName, enabled, priority, adFilters, appServices, taskExecutorService, mapper, callbackDispatcher);
        // Maps the supportedAds key-value pairs onto SmaatoPlacementData fields through the base
        // class's remote config service.
        smaatoPlacementData = getRemoteConfigService().parseMapToClass(supportedAds, SmaatoPlacementData.class);
        this.smaatoProxy = smaatoProxy;
        this.smaatoIbaConfigurator = smaatoIbaConfigurator;
        this.adAdapterShowErrorMapper = adAdapterShowErrorMapper;
    }

    @Override
    protected void cleanupAdapter() {
        interstitialAd = null;
        smaatoListener = null;
    }

    public AdAdapterShowErrorMapper getAdAdapterShowErrorMapper() {
        return adAdapterShowErrorMapper;
    }

    /**
     * Returns null before the first loadAd and again after cleanupAdapter.
     */
    public EventListener getAdListener() {
        return smaatoListener;
    }

    @Override
    protected void loadAd(Activity activity) {
        // The proxy keeps a static initialised flag, so after the first successful init this call
        // does nothing.
        smaatoProxy.init(activity);
        // Consent is updated before the request below, so the request is made after the current
        // GDPR settings have been applied.
        smaatoIbaConfigurator.updateGDPR(activity, appServices, smaatoProxy, isIba(), getAdNetworkName());
        smaatoListener = new SmaatoListener();
        smaatoProxy.loadInterstitialAd(smaatoListener, smaatoPlacementData);
    }

    @Override
    protected void showAd(Activity activity) {
        // Catches a show before any onAdLoaded, or after cleanupAdapter has cleared the stored ad.
        if(interstitialAd == null) {
            invokeAdShowFailed(AdAdapterShowErrors.AD_NOT_READY);
            return;
        }
        // The base class is told the ad is shown before the SDK is asked to show it; the later
        // onAdOpened event raises the separate shown callback.
        invokeAdShown();
        smaatoProxy.showInterstitialAd(activity, interstitialAd);
    }

    private class SmaatoListener implements EventListener {

        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            LOGGER.debug("onAdLoaded() - Invoked");
            // The qualified name is needed because the parameter shadows the outer field of the
            // same name.
            SmaatoInterstitialAdapter.this.interstitialAd = interstitialAd;
            invokeAdLoaded();
        }

        @Override
        public void onAdFailedToLoad(InterstitialRequestError interstitialRequestError) {
            LOGGER.debug("onAdFailedToLoad(errorCode - {}) - Invoked", interstitialRequestError.getInterstitialError().name());
            // The error enum's name is passed as the code and its toString as the message.
            invokeAdLoadFailed(interstitialRequestError.getInterstitialError().name(),interstitialRequestError.getInterstitialError().toString() );

        }

        @Override
        public void onAdError(InterstitialAd interstitialAd, InterstitialError interstitialError) {
            LOGGER.debug("onAdFailedToLoad(errorCode - {}) - Invoked", interstitialError.name());
            // Errors reported for an already loaded ad are treated as show failures, mapped from
            // the error enum's name and text.
            AdShowError error = adAdapterShowErrorMapper.mapShowError(interstitialError.name(), interstitialError.toString());
            invokeAdShowFailed(error);
        }

        @Override
        public void onAdImpression(InterstitialAd interstitialAd) {
            // Only logged; no base-class callback follows an impression.
            LOGGER.debug("onAdImpression() - Invoked");
        }

        @Override
        public void onAdClicked(InterstitialAd interstitialAd) {
            LOGGER.debug("onAdClicked() - Invoked");
            invokeAdClicked();
        }

        @Override
        public void onAdClosed(InterstitialAd interstitialAd) {
            LOGGER.debug("onAdClosed() - Invoked");
            // true is passed to the dismissal callback for every close.
            invokeAdDismissed(true);
        }

        @Override
        public void onAdOpened(InterstitialAd interstitialAd) {
            LOGGER.debug("onAdOpened() - Invoked");
            // Confirms the SDK actually opened the ad, separate from invokeAdShown raised in
            // showAd.
            invokeAdShownCallback();
        }

        @Override
        public void onAdTTLExpired(InterstitialAd interstitialAd) {
            // Only logged; no base-class callback is raised and the stored ad stays in place.
            LOGGER.debug("onAdTTLExpired() - Invoked");
        }
    }
}
