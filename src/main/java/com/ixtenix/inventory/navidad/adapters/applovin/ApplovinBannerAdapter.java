/*
 * Wraps an AppLovin banner view as a banner adapter. The constructor parses the configuration maps
 * into placement and payload objects. loadAd applies privacy flags, runs the base load, then asks
 * the proxy to build a banner view with this object as its display, load and click listener. SDK
 * callbacks are forwarded to the base class's invoke methods, and adReceived renders the ad into
 * the stored view before reporting the load. The view field is shared by loadAd, getAdView,
 * adReceived and cleanupAdapter; cleanupAdapter destroys and clears it, so getAdView returns null
 * until loadAd runs again.
 */
package com.ixtenix.inventory.navidad.adapters.applovin;

import android.app.Activity;
import android.view.View;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.applovin.payloads.ApplovinPayloadData;
import com.ixtenix.inventory.navidad.adapters.applovin.placements.ApplovinPlacementData;
import com.ixtenix.inventory.navidad.ads.banners.BannerBaseAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.AdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.adapters.filters.context.SampleAdapterFilterContext;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import java.util.List;
import java.util.Map;

public class ApplovinBannerAdapter extends BannerBaseAdAdapter implements AppLovinAdDisplayListener, AppLovinAdClickListener, AppLovinAdLoadListener {

    /**
     * Created by loadAd through the proxy; null before the first load and after cleanupAdapter.
     */
    private AppLovinAdView bannerAdView;
    private ApplovinPlacementData adapterPlacements;
    private ApplovinPayloadData adapterPayload;
    private ApplovinProxy applovinProxy;
    private ApplovinIbaConfigurator applovinIba;

    public ApplovinBannerAdapter(String name, String type, boolean isShared, int loadTimeoutMs, int retryCount, int cacheTimeoutMins, Map<String, String> placementDataMap, Map<String, Object> payloadDataMap, List<AdapterFilter> bannerFilters, AppServices appServices, TaskExecutorService taskExecutorService, AdAdapterErrorMapper errorMapper, AdAdapterCallbackDispatcher callbackDispatcher, ApplovinProxy applovinProxy, ApplovinIbaConfigurator applovinIba) {
        super(name, type, isShared, loadTimeoutMs, retryCount, cacheTimeoutMins, bannerFilters, appServices, taskExecutorService, errorMapper, callbackDispatcher);
        this.applovinProxy = applovinProxy;
        this.applovinIba = applovinIba;
        // Placement data supplies the SDK key and zone id used in loadAd; payload data supplies
        // the max cap read by getAdAdapterMaxCap.
        adapterPlacements = getRemoteConfigService().parseMapToClass(placementDataMap, ApplovinPlacementData.class);
        adapterPayload = getRemoteConfigService().parseMapToClass(payloadDataMap, ApplovinPayloadData.class);
    }

    /*
          ------- BannerBaseAdAdapter methods --------
      */

    @Override
    protected View getAdView() {
        View bannerView;
        LOGGER.debug("getAdView() - Entry");

        // isBannerReady is true whenever the view is non-null, so invokeAdShown runs on each call
        // made after a load and before cleanup.
        if (applovinProxy.isBannerReady(bannerAdView)) {
            invokeAdShown();
        }

        bannerView = bannerAdView;
        LOGGER.debug("getAdView() - Exit");

        return bannerView;
    }

    @Override
    public void loadAd(Activity activity) {
        LOGGER.debug("loadAd() - Entry");

        // Privacy flags are set before any SDK request; the configurator only acts on its first
        // call, so later loads skip this.
        applovinIba.setGdpr(isIba(), activity, appServices);
        super.loadAd(activity);

        // With no proxy, no request is made, the view field keeps its previous value, and no SDK
        // callback follows from this load.
        if (applovinProxy != null) {
            // The returned view is kept so that adReceived can render into it and getAdView can
            // hand it out.
            bannerAdView = applovinProxy.loadBannerAd(activity, adapterPlacements.getSdkKey(), adapterPlacements.getZoneId(), this, this, this);
        } else {
            LOGGER.debug("Adapter had no proxy set");
        }

        LOGGER.debug("loadAd() - Exit");
    }

    @Override
    public void cleanupAdapter() {
        LOGGER.debug("cleanupAdapter() - Invoked");
        // A second cleanup finds the field null and does nothing.
        if (bannerAdView != null) {
            bannerAdView.destroy();
            bannerAdView = null;
        }
    }

    @Override
    public SampleAdapterFilterContext getFilterContext() {
        // storageCap is fixed at 1, and loadCount reads the base class's numOfFetchCalls at the
        // moment the context is built.
        return new SampleAdapterFilterContext.Builder()
                .loadCount(numOfFetchCalls.get())
                .maxCap(getAdAdapterMaxCap())
                .networkName(getAdNetworkName())
                .storageCount(getStorageCount())
                .storageCap(1)
                .build();
    }

    /**
     * Returns 0 when the payload is null, otherwise the configured max cap.
     */
    public int getAdAdapterMaxCap() {
        if (adapterPayload != null) {
            return adapterPayload.getMaxCap();
        }
        return 0;
    }



    /*
         --------- AppLovinAdDisplayListener methods ---------
     */

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        LOGGER.debug("adDisplayed() - Invoked");
        invokeAdShownCallback();
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        LOGGER.debug("adHidden() - Invoked");
        // false is passed here, while the interstitial adapter passes true on hide.
        invokeAdDismissed(false);
    }

    /*
        ---------- AppLovinAdClickListener methods ----------
    */

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        LOGGER.debug("adClicked() - Invoked");
        invokeAdClicked();
    }

    /*
        ---------- AppLovinAdLoadListener methods ------------
    */

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        LOGGER.debug("adReceived() - Invoked");
        // The ad is rendered into the view created by loadAd before invokeAdLoaded runs.
        applovinProxy.bannerRenderAd(bannerAdView, appLovinAd);
        invokeAdLoaded();
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        LOGGER.debug("failedToReceiveAd(Error - {}) - Invoked", errorCode);

        // The numeric SDK code is turned into text and passed as both arguments, e.g. code 5
        // becomes "5" twice; the report is made while holding this object's lock.
        synchronized (this) {
            String error = Integer.toString(errorCode);
            invokeAdLoadFailed(error, error);
        }
    }


}
