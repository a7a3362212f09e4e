/*
 * Loads and shows a Smaato SDK banner as one of the app's banner ad adapters. The constructor
 * turns the raw placement map into SmaatoPlacementData. loadAd initialises the SDK through
 * SmaatoProxy, writes consent and targeting settings through SmaatoIbaConfigurator, then requests
 * a banner with a new inner listener. That listener turns the SDK's banner events into the base
 * class's load, click and shown calls, and cleanupAdapter destroys the view and drops the
 * listener.
 */
package com.ixtenix.inventory.navidad.adapters.smaato;

import android.app.Activity;
import android.view.View;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.smaato.placements.SmaatoPlacementData;
import com.ixtenix.inventory.navidad.ads.banners.BannerBaseAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.AdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.adapters.filters.context.SampleAdapterFilterContext;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

import java.util.List;
import java.util.Map;

public class SmaatoBannerAdapter extends BannerBaseAdAdapter
{
    private BannerView bannerView;
    private SmaatoListener smaatoListener;
    private SmaatoPlacementData smaatoPlacementData;
    private SmaatoProxy smaatoProxy;
    private SmaatoIbaConfigurator smaatoIbaConfigurator;

    public SmaatoBannerAdapter(String adTypeId, String adUnitId, boolean ibaEnabled, int maxFetchLimit,
                               int adFetchInterval, int maxFetchRetryCount,
                               List<AdapterFilter> filters, AppServices appServices, TaskExecutorService taskExecutorService,
                               AdAdapterErrorMapper adErrorMapper, AdAdapterCallbackDispatcher adAdapterCallbackDispatcher,
                               Map<String, String> placementData, Map<String, Object> adapterData,
                               SmaatoProxy smaatoProxy, SmaatoIbaConfigurator smaatoIbaConfigurator){
        super(adTypeId, adUnitId, ibaEnabled, maxFetchLimit, adFetchInterval, maxFetchRetryCount, filters, appServices,
                taskExecutorService, adErrorMapper, adAdapterCallbackDispatcher);
       // Parsed once here, so every load of this adapter uses the same placement data.
       smaatoPlacementData = getRemoteConfigService().parseMapToClass(placementData, SmaatoPlacementData.class);
       this.smaatoProxy = smaatoProxy;
       this.smaatoIbaConfigurator = smaatoIbaConfigurator;
    }

    @Override
    protected void cleanupAdapter()
    {
        if (bannerView != null)
        {
            bannerView.destroy();
            bannerView = null;
        }
        smaatoListener = null;
    }

    public BannerView.EventListener getAdListener()
    {
        return smaatoListener;
    }

    @Override
    protected View getAdView()
    {
        // invokeAdShown runs every time the view is requested; the SDK's impression event is
        // routed separately, through invokeAdShownCallback.
        invokeAdShown();
        return bannerView;
    }

    @Override
    protected SampleAdapterFilterContext getFilterContext()
    {
        // The filter context passes the number of fetch calls so far and the network name to the
        // configured adapter filters.
        return new SampleAdapterFilterContext.Builder()
                .loadCount(numOfFetchCalls.get())
                .networkName(getAdNetworkName())
                .build();
    }

    @Override
    public void loadAd(Activity activity)
    {
        // The base class's load logic runs first, and consent settings are written before the
        // banner request, so they are in place when the ad loads.
        super.loadAd(activity);
        smaatoProxy.init(activity);
        smaatoIbaConfigurator.updateGDPR(activity, appServices, smaatoProxy, isIba(), getAdNetworkName());
        // Each load creates its own listener; getAdListener returns it, or null once
        // cleanupAdapter has run.
        smaatoListener = new SmaatoListener();
        bannerView = smaatoProxy.loadBannerAd(activity, smaatoListener, smaatoPlacementData);
    }

    private class SmaatoListener implements BannerView.EventListener
    {
        @Override
        public void onAdClicked(BannerView bannerView)
        {
            LOGGER.debug("onAdClicked() - Invoked");
            invokeAdClicked();
        }

        @Override
        public void onAdFailedToLoad(BannerView bannerView, BannerError bannerError)
        {
            LOGGER.debug("onAdFailedToLoad(errorCode - {}) - Invoked", bannerError.name());
            // The error enum's name is passed as the error code and its toString as the message.
            invokeAdLoadFailed(bannerError.name(), bannerError.toString());
        }

        @Override
        public void onAdImpression(BannerView bannerView)
        {
            LOGGER.debug("onAdImpression() - Invoked");
            invokeAdShownCallback();
        }

        @Override
        public void onAdLoaded(BannerView bannerView)
        {
            LOGGER.debug("onAdLoaded() - Invoked");
            invokeAdLoaded();
        }

        @Override
        public void onAdTTLExpired(BannerView bannerView)
        {
            // TTL expiry is only logged and leaves the adapter's state unchanged.
            LOGGER.debug("onAdTTLExpired() - Invoked");
        }
    }
}
