/*
 * Adapts AppLovin interstitials to the interstitial adapter base. loadAd applies privacy flags and
 * asks the proxy to fetch an ad, and adReceived stores that ad. showAd hands the stored ad to the
 * proxy, which builds a dialog with this adapter as every listener. The stored ad is the shared
 * state, guarded by this object's lock: only adReceived sets it, and display, hide, load failure
 * and cleanup clear it. A showAd call made after the ad has displayed therefore reports
 * AD_NOT_READY until a new load arrives.
 */
package com.ixtenix.inventory.navidad.adapters.applovin;

import android.app.Activity;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.ixtenix.inventory.api.core.AdAdapterShowErrors;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.applovin.payloads.ApplovinPayloadData;
import com.ixtenix.inventory.navidad.adapters.applovin.placements.ApplovinPlacementData;
import com.ixtenix.inventory.navidad.ads.interstitials.InterstitialBaseAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.AdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import java.util.List;
import java.util.Map;

public class ApplovinInterstitialAdapter extends InterstitialBaseAdAdapter implements AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdClickListener, AppLovinAdVideoPlaybackListener {

    /**
     * Last received ad; null before adReceived and after any display, hide, load failure or
     * cleanup.
     */
    private AppLovinAd appLovinAd;
    private ApplovinPayloadData adapterPayload;
    private ApplovinPlacementData adapterPlacements;
    private ApplovinProxy applovinProxy;
    private ApplovinIbaConfigurator applovinIba;

    public ApplovinInterstitialAdapter(String name, String type, boolean enableCache, int cacheTimeoutMins, Map<String, String> placementDataMap, Map<String, Object> payloadDataMap, List<AdapterFilter> interstitialFilters, AppServices appServices, TaskExecutorService taskExecutorService, AdAdapterErrorMapper errorMapper, AdAdapterCallbackDispatcher callbackDispatcher, ApplovinProxy applovinProxy ,ApplovinIbaConfigurator applovinIba) {
        super(name, type, enableCache, cacheTimeoutMins, interstitialFilters, appServices, taskExecutorService, errorMapper, callbackDispatcher);
        this.applovinProxy = applovinProxy;
        this.applovinIba = applovinIba;
        adapterPlacements = getRemoteConfigService().parseMapToClass(placementDataMap, ApplovinPlacementData.class);
        adapterPayload = getRemoteConfigService().parseMapToClass(payloadDataMap, ApplovinPayloadData.class);
    }

    /*
       --------- InterstitialBaseAdAdapter methods ----------
    */

    @Override
    public void loadAd(Activity activity) {
        LOGGER.debug("loadAd() - Entry");

        // Flags are applied before the proxy request; the configurator only acts on its first
        // call.
        applovinIba.setGdpr(isIba(), activity, appServices);

        if (applovinProxy != null) {
            // Only the load listener is registered now; the proxy attaches the display, click and
            // playback listeners at show time.
            applovinProxy.loadInterstitialAd(activity, adapterPlacements.getSdkKey(), adapterPlacements.getZoneId(), this);
        } else {
            LOGGER.debug("Adapter had no proxy set");
        }

        LOGGER.debug("loadAd() - Exit");

    }

    @Override
    public void showAd(Activity activity) {
        LOGGER.debug("showAd() - Entry");
        AppLovinAd ad;
        // The ad is read into a local variable under the lock, so callbacks that clear the field
        // cannot change what is passed on, and the SDK show call runs outside the lock.
        synchronized (this) {
            if (appLovinAd == null) {
                invokeAdShowFailed(AdAdapterShowErrors.AD_NOT_READY);
                LOGGER.debug("showAd() - Exit");
                return;
            }
            ad = appLovinAd;
        }

        // This object is passed as the display, load, click and playback listener; a true result
        // calls invokeAdShown here, while adDisplayed later calls invokeAdShownCallback.
        if (applovinProxy.showInterstitialAd(activity, ad, adapterPlacements.getSdkKey(), this, this, this, this)) {
            invokeAdShown();
        } else {
            LOGGER.debug("AppLovinAd is null");
            invokeAdShowFailed(AdAdapterShowErrors.OTHER);
        }
        LOGGER.debug("showAd() - Exit");
    }

    @Override
    public void cleanupAdapter() {
        LOGGER.debug("cleanupAdapter() - Invoked");
        synchronized (this) {
            appLovinAd = null;
        }
    }

    /*
         --------- AppLovinAdDisplayListener methods ---------
    */

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        LOGGER.debug("adDisplayed() - Invoked");
        invokeAdShownCallback();

        // Clearing the field after display keeps the same ad from being passed to the proxy again;
        // a new load is needed.
        synchronized (this) {
            this.appLovinAd = null;
        }
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        LOGGER.debug("adHidden() - Invoked");
        // The field is cleared before invokeAdDismissed runs; true is passed here, while the
        // banner adapter passes false.
        synchronized (this) {
            this.appLovinAd = null;
        }
        invokeAdDismissed(true);
    }

    /*
         --------- AppLovinAdClickListener methods ---------
    */

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        LOGGER.debug("adClicked() - Invoked");
        invokeAdClicked();
    }

    /*
         --------- AppLovinAdLoadListener methods ---------
    */
    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        LOGGER.debug("adReceived() - Invoked");
        // The ad is stored before invokeAdLoaded runs, so a showAd made in response to the load
        // report finds it.
        synchronized (this) {
            this.appLovinAd = appLovinAd;
        }
        invokeAdLoaded();
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        LOGGER.debug("failedToReceiveAd() - Invoked");

        // Any earlier ad is dropped on failure.
        synchronized (this) {
            appLovinAd = null;
        }
        // The code is passed as text for both arguments, e.g. 5 becomes "5".
        String errorMsg = Integer.toString(errorCode);
        invokeAdLoadFailed(errorMsg, errorMsg);
    }

    /*
         --------- AppLovinAdVideoPlaybackListener methods ---------
    */

    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        // Playback events are only logged.
        LOGGER.debug("videoPlaybackBegan() - Invoked");
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean fullyWatched) {
        LOGGER.debug("videoPlaybackEnded() - Invoked");
    }

}
