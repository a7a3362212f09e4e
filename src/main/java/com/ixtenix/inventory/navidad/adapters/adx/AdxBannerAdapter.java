/*
 * Banner adapter for Google Ad Manager publisher ads that can also use real-time bidding data.
 * loadAd chooses a banner size, then builds one of two requests: an RTB request carrying the
 * request context's custom targeting, or a plain request built from the placement settings. It
 * keeps the PublisherAdView that AdxProxy loads, and getAdView later hands that view to the base
 * banner class. The inner AdxCallback maps SDK listener events to the base adapter's callbacks,
 * and cleanupAdapter destroys the view and drops the listener.
 */
package com.ixtenix.inventory.navidad.adapters.adx;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.adx.payloads.AdxPayloadData;
import com.ixtenix.inventory.navidad.adapters.adx.placements.AdxPlacementData;
import com.ixtenix.inventory.navidad.adapters.rtb.RtbDataConsumerAdapter;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbContext;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbExtParameters;
import com.ixtenix.inventory.navidad.ads.banners.BannerBaseAdAdapter;
import com.ixtenix.inventory.navidad.ads.banners.ui.BannerAdSizes;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.AdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.adapters.filters.context.SampleAdapterFilterContext;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import java.util.List;
import java.util.Map;

public class AdxBannerAdapter extends BannerBaseAdAdapter implements RtbExtParameters, RtbDataConsumerAdapter {

    /**
     * Parsed payload; its price threshold is what getRtbParams reports.
     */
    private AdxPayloadData adapterPayload;
    /**
     * Typed placement settings parsed from the remote config map. They supply the ad unit id and,
     * for plain requests, the data given to AdxProxy.
     */
    private AdxPlacementData adapterPlacements;
    private AdxIbaConfigurator adxIbaConfigurator;
    private AdxProxy adxProxy;
    private AdListener adListener;
    /**
     * Set by loadAd and cleared by cleanupAdapter, so it is null before the first load and after
     * cleanup.
     */
    private PublisherAdView publisherAdview;

    public AdxBannerAdapter(String adAdapterType,
                            String adNetworkName,
                            boolean isIba,
                            int loadTimeoutInMillis,
                            int refreshRateInSec,
                            int storageCap,
                            Map<String, String> placements,
                            Map<String, Object> payload,
                            List<AdapterFilter> filters,
                            AppServices appServices,
                            TaskExecutorService taskExecutor,
                            AdAdapterErrorMapper errorMapper,
                            AdAdapterCallbackDispatcher adAdapterCallbackDispatcher,
                            AdxProxy adxProxy,
                            AdxIbaConfigurator adxIbaConfigurator) {
        super(adAdapterType,
                adNetworkName,
                isIba,
                loadTimeoutInMillis,
                refreshRateInSec,
                storageCap,
                filters,
                appServices,
                taskExecutor,
                errorMapper,
                adAdapterCallbackDispatcher);
        this.adxProxy = adxProxy;
        this.adxIbaConfigurator = adxIbaConfigurator;
        // Placements and payload are parsed once, here, from the remote config maps.
        adapterPlacements = getRemoteConfigService().parseMapToClass(placements, AdxPlacementData.class);
        adapterPayload = getRemoteConfigService().parseMapToClass(payload, AdxPayloadData.class);
    }

    /**
     * True only when the remote smart-banner switch is on and the screen height is strictly
     * between 400 and 720 dp. With the switch on, a 640 dp screen gets a smart banner and an 800
     * dp screen does not.
     */
    private boolean shouldShowSmartBanner(Context context) {
        return appServices.getAppContextService().isSmartBannerEnabled()
            && adxProxy.isHeightLowerThan720DpAngHigherThan400Dp(context);
    }

    @Override
    public void cleanupAdapter() {
        LOGGER.debug("cleanupAdapter() - Invoked");

        if (publisherAdview != null) {
            // The view is destroyed before the reference is dropped. The null check means a
            // repeated cleanup call does nothing more.
            publisherAdview.destroy();
            publisherAdview = null;
        }

        adListener = null;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    @Override
    protected View getAdView() {
        LOGGER.debug("getAdView() - Entry");
        // Each call reports a show through invokeAdShown. The returned view is null before loading
        // and after cleanup.
        invokeAdShown();
        LOGGER.debug("getAdView() - Exit");
        return publisherAdview;
    }

    @Override
    public BannerAdSizes getBannerAdSize(Context context) {
        // Uses the same condition that loadAd uses for its default AdSize.SMART_BANNER choice.
        return shouldShowSmartBanner(context) ? BannerAdSizes.SMART : super.getBannerAdSize(context);
    }

    @Override
    public SampleAdapterFilterContext getFilterContext() {
        // The filter context combines the fetch count, the network name and the current storage
        // count, and reports a storage cap of 1.
        return new SampleAdapterFilterContext.Builder()
                .loadCount(numOfFetchCalls.get())
                .networkName(getAdNetworkName())
                .storageCount(getStorageCount())
                .storageCap(1).build();
    }

    @Override
    public Bundle getRtbParams() {
        Bundle bundle = new Bundle();
        // Passes the payload's price threshold to the RTB layer as a long under the key
        // price_threshold.
        bundle.putLong("price_threshold", adapterPayload.getPriceThresholdForAdAdapter());
        return bundle;
    }

    @Override
    public boolean isRtbDataConsumerAdapter() {
        return true;
    }

    @Override
    public void loadAd(Activity activity) {
        LOGGER.debug("loadAd() - Entry");
        // The base class load runs first, before any SDK object is created here.
        super.loadAd(activity);

        String placement = adapterPlacements.getPlacement();
        adListener = new AdxCallback();
        // This is the default size before any RTB adjustment: a smart banner when
        // shouldShowSmartBanner holds, otherwise the standard banner.
        AdSize bannerAdTargetSize = (shouldShowSmartBanner(activity)) ? AdSize.SMART_BANNER : AdSize.BANNER;
        PublisherAdRequest publisherAdRequest;
        // A non-null custom targeting in the request context marks this as an RTB load; otherwise
        // the plain placement-based request is used.
        if (getRequestContext().getCustomTargeting() != null) {
            for (RtbContext rtbContext : getRequestContext().getRtbContexts()) {
                // When any bidder's network id equals this name, ignoring case, the size is
                // replaced by the fixed NORMAL width and height. The loop keeps going after a
                // match, but every match sets the same size.
                if (rtbContext.getBidder().getNetworkId().equalsIgnoreCase("Amazon")) {
                    bannerAdTargetSize = new AdSize(BannerAdSizes.NORMAL.widthDp, BannerAdSizes.NORMAL.heightDp);
                }
            }
            // The RTB request is built with the final banner size, after any bidder override.
            publisherAdRequest = adxProxy.getRtbPublisherAdRequest(isIba(), appServices, getAdNetworkName(),
                            adxIbaConfigurator,
                            getRequestContext().getCustomTargeting(),
                            bannerAdTargetSize);
        } else {
            publisherAdRequest = adxProxy.getPublisherAdRequest(isIba(),
                            appServices,
                            getAdNetworkName(),
                            adxIbaConfigurator,
                            adapterPlacements);
        }
        // The proxy creates the view and starts its load; the results arrive through adListener.
        publisherAdview = adxProxy.loadBannerAd(activity, placement, bannerAdTargetSize, adListener, publisherAdRequest);
        LOGGER.debug("loadAd() - Exit");
    }

    /**
     * A non-static inner class, so its callbacks can reach the adapter's view field and callback
     * methods.
     */
    private class AdxCallback extends AdListener {

        @Override
        public void onAdClosed() {
            LOGGER.debug("onAdClosed() - Invoked");
            invokeAdDismissed(false);
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            LOGGER.debug("onAdFailedToLoad(errorCode - {}) - Invoked", loadAdError.getCode());
            // The numeric code is sent as a decimal string, the form AdxErrorMapper.mapError
            // parses back with Integer.parseInt. The SDK's own message is kept as the readable
            // text.
            String errorMessage = Integer.toString(loadAdError.getCode());
            invokeAdLoadFailed(errorMessage, loadAdError.getMessage());
        }

        @Override
        public void onAdLoaded() {
            LOGGER.debug("onAdLoaded() - Invoked");
            if (publisherAdview != null) {
                // Pins the view's accepted sizes to the size that actually loaded. The null check
                // covers a callback that arrives after cleanupAdapter has dropped the view.
                publisherAdview.setAdSizes(publisherAdview.getAdSize());
            }
            invokeAdLoaded();
        }

        @Override
        public void onAdOpened() {
            LOGGER.debug("onAdOpened() - Invoked");
            // The ad being opened, as when the user taps it, is reported as a click.
            invokeAdClicked();
        }
    }
}
