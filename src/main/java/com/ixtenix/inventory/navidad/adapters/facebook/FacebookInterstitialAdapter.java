/*
 * Loads and shows Audience Network interstitials for the mediation layer. loadAd gets an
 * InterstitialAd from FacebookProxy for the configured placement and registers this object as both
 * the listener and the init listener. showAd displays the ad only when the proxy reports it
 * loaded. SDK callbacks for display, dismissal, errors, loads and clicks become the base class's
 * invoke calls, while impressions and init results are only logged. cleanupAdapter destroys and
 * clears the held ad, so a new load is needed before another show.
 */
package com.ixtenix.inventory.navidad.adapters.facebook;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.ixtenix.inventory.api.core.AdAdapterShowErrors;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.facebook.data.FacebookPayloadData;
import com.ixtenix.inventory.navidad.adapters.facebook.data.FacebookPlacementData;
import com.ixtenix.inventory.navidad.ads.interstitials.InterstitialBaseAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.AdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import java.util.List;
import java.util.Map;

public class FacebookInterstitialAdapter extends InterstitialBaseAdAdapter
        implements InterstitialAdListener, AudienceNetworkAds.InitListener {

    /**
     * Holds the last ad returned by the proxy; it is null before the first load and after cleanup.
     */
    private InterstitialAd interstitialAd;
    private FacebookProxy facebookProxy;

    private FacebookPlacementData adapterPlacements;
    private FacebookPayloadData adapterPayload;

    public FacebookInterstitialAdapter(String adapterId, String networkName, boolean enabled,
                                       int priority, Map<String, String> placements,
                                       Map<String, Object> data,
                                       List<AdapterFilter> classicAdapterFilters, AppServices appServices,
                                       TaskExecutorService taskExecutorService,
                                       AdAdapterErrorMapper adaptersErrorMapper,
                                       AdAdapterCallbackDispatcher adAdapterCallbackDispatcher,
                                       FacebookProxy facebookProxy) {
        super(adapterId, networkName, enabled, priority, classicAdapterFilters,
                appServices, taskExecutorService, adaptersErrorMapper,
                adAdapterCallbackDispatcher);

        this.facebookProxy = facebookProxy;

        // The placement data gives the id sent with each load request.
        adapterPlacements = getRemoteConfigService().parseMapToClass(placements, FacebookPlacementData.class);
        adapterPayload = getRemoteConfigService().parseMapToClass(data, FacebookPayloadData.class);
    }

    @Override
    public void cleanupAdapter() {
        LOGGER.debug("cleanupAdapter() - Invoked");

        // Guarding on null lets cleanup run more than once without error.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public void loadAd(Activity activity) {
        LOGGER.debug("loadAd() - Entry");

        // Each load replaces the stored ad with the new instance from the proxy.
        interstitialAd = facebookProxy.loadInterstitialAd(activity, adapterPlacements.getPlacement(), this, this);

        LOGGER.debug("loadAd() - Exit");
    }

    @Override
    protected void showAd(Activity activity) {
        LOGGER.debug("showAd() - Entry");

        // Readiness is decided by the proxy, not by tracking onAdLoaded in this class.
        if (facebookProxy.isInterstitialLoaded(interstitialAd)) {
            // invokeAdShown is reported before the SDK is asked to show. The callback-side signal
            // comes later, from onInterstitialDisplayed.
            invokeAdShown();

            facebookProxy.showInterstitialAd(interstitialAd);
        } else {
            // When the ad is not loaded, the show fails with AD_NOT_READY and the SDK is never
            // called.
            invokeAdShowFailed(AdAdapterShowErrors.AD_NOT_READY);
        }

        LOGGER.debug("showAd() - Exit");
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        LOGGER.debug("onInterstitialDisplayed() - Invoked");

        invokeAdShownCallback();
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        LOGGER.debug("onInterstitialDismissed() - Invoked");

        invokeAdDismissed(true);
    }

    @Override
    public void onError(Ad ad, AdError error) {
        LOGGER.debug("onError() - Invoked");

        LOGGER.debug("facebook load failed: {}, message = {}", error.getErrorCode(), error.getErrorMessage());
        // The code is turned into a string by concatenation, so 7 becomes "7". Every SDK error on
        // this ad, whenever it arrives, is reported as a load failure.
        invokeAdLoadFailed(error.getErrorCode() + "", error.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        LOGGER.debug("onAdLoaded() - Invoked");

        invokeAdLoaded();
    }

    @Override
    public void onAdClicked(Ad ad) {
        LOGGER.debug("onAdClicked() - Invoked");

        invokeAdClicked();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Impressions are only logged here; the shown callback is driven by
        // onInterstitialDisplayed instead.
        LOGGER.debug("onLoggingImpression() - Invoked");
    }

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult initResult) {
        LOGGER.debug("onInitialized() - Invoked");

        // The init result is only logged; it does not affect loading or showing.
        LOGGER.debug("Facebook initiated: {}, message = {}", initResult.isSuccess(), initResult.getMessage());
    }
}
