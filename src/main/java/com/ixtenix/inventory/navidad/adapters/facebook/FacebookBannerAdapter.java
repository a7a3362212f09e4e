/*
 * Serves Audience Network banner ads through the banner mediation base class. The constructor
 * turns the remote placement and payload maps into typed objects. loadAd asks FacebookProxy for an
 * AdView for the configured placement and registers this object as both the ad listener and the
 * init listener. SDK callbacks are passed to the base class's invoke methods. The loaded view is
 * kept in adView, which getAdView hands out and cleanupAdapter destroys, so a load must come
 * before there is a view to return.
 */
package com.ixtenix.inventory.navidad.adapters.facebook;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.facebook.data.FacebookPayloadData;
import com.ixtenix.inventory.navidad.adapters.facebook.data.FacebookPlacementData;
import com.ixtenix.inventory.navidad.ads.banners.BannerBaseAdAdapter;
import com.ixtenix.inventory.navidad.ads.banners.ui.BannerAdSizes;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.AdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.adapters.filters.context.SampleAdapterFilterContext;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import java.util.List;
import java.util.Map;

public class FacebookBannerAdapter extends BannerBaseAdAdapter
        implements AdListener, AudienceNetworkAds.InitListener {

    /**
     * Set by loadAd, returned by getAdView, and destroyed and cleared by cleanupAdapter; it is
     * null before the first load and after cleanup.
     */
    private AdView adView;
    private FacebookProxy facebookProxy;

    private FacebookPlacementData adapterPlacements;
    private FacebookPayloadData adapterPayload;

    public FacebookBannerAdapter(String adapterId, String networkName, boolean enabled,
                                 int priority, int reportedHours, int reportedMinutes,
                                 Map<String, String> placements, Map<String, Object> data,
                                 List<AdapterFilter> classicAdapterFilters, AppServices appServices,
                                 TaskExecutorService taskExecutorService,
                                 AdAdapterErrorMapper adaptersErrorMapper,
                                 AdAdapterCallbackDispatcher adAdapterCallbackDispatcher,
                                 FacebookProxy facebookProxy) {
        super(adapterId, networkName, enabled, priority, reportedHours, reportedMinutes,
                classicAdapterFilters,
                appServices, taskExecutorService, adaptersErrorMapper,
                adAdapterCallbackDispatcher);

        this.facebookProxy = facebookProxy;

        // Both maps are converted through the remote config service; the placement object supplies
        // the placement id sent on every load.
        adapterPlacements = getRemoteConfigService().parseMapToClass(placements, FacebookPlacementData.class);
        adapterPayload = getRemoteConfigService().parseMapToClass(data, FacebookPayloadData.class);
    }

    @Override
    public void cleanupAdapter() {
        LOGGER.debug("cleanupAdapter() - Invoked");

        // The null check lets cleanup run more than once without error, and clearing the field
        // lets a later loadAd start from an empty state.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    protected View getAdView() {
        LOGGER.debug("getAd() - Entry");

        // Showing is reported when the view is handed out, not on the SDK impression callback,
        // which only logs.
        invokeAdShown();

        LOGGER.debug("getAd() - Exit");
        return adView;
    }


    @Override
    public BannerAdSizes getBannerAdSize(Context context) {
        // When the app context enables smart banners, the base class's size choice is bypassed;
        // otherwise the base class decides.
        if (appServices.getAppContextService().isSmartBannerEnabled()) {
            return BannerAdSizes.SMART;
        } else {
            return super.getBannerAdSize(context);
        }
    }

    @Override
    public SampleAdapterFilterContext getFilterContext() {
        // The storage cap is fixed at one, and the load count is read from the base class's fetch
        // counter when the context is built.
        return new SampleAdapterFilterContext.Builder()
                .loadCount(numOfFetchCalls.get())
                .networkName(getAdNetworkName())
                .storageCount(getStorageCount())
                .storageCap(1)
                .build();
    }

    @Override
    public void loadAd(Activity activity) {
        LOGGER.debug("loadAd() - Entry");

        // The base class's load runs first, then the view returned by the proxy replaces whatever
        // adView held.
        super.loadAd(activity);

        // The request always asks for the SDK's 50-high banner size, whatever getBannerAdSize
        // returns. This adapter is passed twice, once as the ad listener and once as the init
        // listener.
        adView = facebookProxy.loadBannerAd(activity, adapterPlacements.getPlacement(), AdSize.BANNER_HEIGHT_50, this, this);

        LOGGER.debug("loadAd() - Exit");
    }

    @Override
    public void onAdClicked(Ad ad) {
        LOGGER.debug("onAdClicked() - Invoked");

        invokeAdClicked();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        LOGGER.debug("onLoggingImpression() - Invoked");
    }

    @Override
    public void onError(Ad ad, AdError error) {
        LOGGER.debug("onError() - Invoked");

        LOGGER.debug("facebook load failed: {}, message = {}", error.getErrorCode(), error.getErrorMessage());
        // The numeric code is turned into a string by concatenation, so code 7 is reported as "7"
        // together with the SDK message.
        invokeAdLoadFailed(error.getErrorCode() + "", error.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        LOGGER.debug("onAdLoaded() - Invoked");

        invokeAdLoaded();
    }

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult initResult) {
        LOGGER.debug("onInitialized() - Invoked");

        // The init result is only logged, so a failed init changes no state here and does not
        // block loads.
        LOGGER.debug("Facebook initiated: {}, message = {}", initResult.isSuccess(), initResult.getMessage());
    }
}
