/*
 * Loads and displays one AdMob unified native ad inside views supplied by the host. The
 * constructor parses the placement and payload maps into typed data. loadAd builds a request
 * through AdmobProxy and the IBA configurator and starts loading with two listeners: one stores
 * the loaded ad and reports success, the other relays clicks, impressions and load failures.
 * showAd depends on a stored ad, fills the placeholder views from it and hands them to the proxy,
 * while closeAd and cleanupAdapter destroy it.
 */
package com.ixtenix.inventory.navidad.adapters.admob;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ixtenix.inventory.api.adapter.NativeAdPlaceholderViews;
import com.ixtenix.inventory.api.core.AdAdapterShowErrors;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.admob.payloads.AdmobPayloadData;
import com.ixtenix.inventory.navidad.adapters.admob.placements.AdmobPlacementData;
import com.ixtenix.inventory.navidad.ads.natives.NativeBaseAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapterShowCallback;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.AdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.AdShowError;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import java.util.List;
import java.util.Map;

public class AdmobNativeAdapter extends NativeBaseAdAdapter {

    /**
     * Typed view of the placements map; its placement string is the ad unit id, and the whole
     * object is also passed to the proxy when building the request.
     */
    private AdmobPlacementData adapterPlacements;
    private AdmobPayloadData adapterPayload;
    private AdLoader adLoader;
    private AdmobAdLoader admobAdLoader;
    private AdmobUnifiedAdLoader admobUnifiedAdLoader;
    /**
     * Set by the load listener and read by showAd; null until a load succeeds.
     */
    private UnifiedNativeAd unifiedNativeAd;
    private AdmobProxy proxy;
    private AdmobIbaConfigurator ibaConfigurator;

    public AdmobNativeAdapter(String adProviderId, String sdkId, boolean iba, int loadTimeoutSecs, Map<String, String> placements,
                              Map<String, Object> rawPayload, List<AdapterFilter> filterList, AppServices appServices, TaskExecutorService taskExecutorService,
                              AdAdapterErrorMapper errorMapper, AdAdapterCallbackDispatcher adAdapterCallbackDispatcher,
                              AdmobProxy proxy, AdmobIbaConfigurator ibaConfigurator) {
        super(adProviderId, sdkId, iba, loadTimeoutSecs, filterList, appServices, taskExecutorService,
                errorMapper, adAdapterCallbackDispatcher);

        // Parsed once in the constructor, so later loads of this adapter reuse the same placement
        // and payload data.
        adapterPlacements = getRemoteConfigService()
                .parseMapToClass(placements, AdmobPlacementData.class);

        adapterPayload = getRemoteConfigService()
                .parseMapToClass(rawPayload, AdmobPayloadData.class);
        this.proxy = proxy;
        this.ibaConfigurator = ibaConfigurator;

    }

    @Override
    protected void cleanupAdapter() {
        // Null when nothing has loaded, so cleanup before a successful load destroys nothing.
        if (unifiedNativeAd != null) {
            unifiedNativeAd.destroy();
        }
        adLoader = null;
    }

    @Override
    public void closeAd() {
        LOGGER.debug("closeAd() - Invoked");
        if (unifiedNativeAd != null) {
            unifiedNativeAd.destroy();
        }
        // Dismissal is reported whether or not an ad was present.
        invokeAdDismissed(true);
    }

    @Override
    public void loadAd(Activity activity) {
        LOGGER.debug("loadAd() - Entry");
        var adUnitId = adapterPlacements.getPlacement();

        // New listener objects are created on each load and reach this adapter's fields through
        // their enclosing instance.
        admobAdLoader = new AdmobAdLoader();
        admobUnifiedAdLoader = new AdmobUnifiedAdLoader();

        // The proxy assembles the request from the IBA flag, services, configurator and
        // placements; the returned loader is kept until cleanup clears it.
        AdRequest adRequest = proxy.getAdRequest(isIba(), appServices, ibaConfigurator, adapterPlacements);
        adLoader = proxy.loadNativeAd(activity, adUnitId, admobAdLoader, admobUnifiedAdLoader, adRequest);

        LOGGER.debug("loadAd() - Exit");
    }

    @Override
    public void showAd(Activity activity, AdAdapterShowCallback adAdapterShowCallback, NativeAdPlaceholderViews adPlaceholderViews) {
        LOGGER.debug("showNativeAd() - Entry");
        // Showing before a load has succeeded fails with the generic OTHER error.
        if (unifiedNativeAd == null) {
            LOGGER.debug("onAdShowFailed() - Invoked");
            invokeAdShowFailed(AdAdapterShowErrors.OTHER);
            return;
        }

        // The casts expect an ImageView, LinearLayout, TextView, Button and TextView respectively;
        // any other view type throws ClassCastException.
        ImageView icon = (ImageView) adPlaceholderViews.getIconView();
        LinearLayout mediaView = (LinearLayout) adPlaceholderViews.getMediaView();
        TextView title = (TextView) adPlaceholderViews.getTitleView();
        Button cta = (Button) adPlaceholderViews.getCtaView();
        TextView description = (TextView) adPlaceholderViews.getDescriptionView();

        // Icon, headline and call to action are required and checked in that order; the first
        // missing one fails the show as incomplete, leaving any views filled before it as they
        // are.
        if (unifiedNativeAd.getIcon() == null || unifiedNativeAd.getIcon().getDrawable() == null) {
            LOGGER.debug("unifiedNativeAd icon empty, returning false");
            invokeAdShowFailed(new AdShowError(AdAdapterShowErrors.AD_INCOMPLETE, "unifiedNativeAd icon empty, returning false"));
            return;
        }
        icon.setImageDrawable(unifiedNativeAd.getIcon().getDrawable());

        if (unifiedNativeAd.getHeadline() == null) {
            LOGGER.debug("unifiedNativeAd headline empty, returning false");
            invokeAdShowFailed(new AdShowError(AdAdapterShowErrors.AD_INCOMPLETE, "unifiedNativeAd headline empty, returning false"));
            return;
        }
        title.setText(unifiedNativeAd.getHeadline());

        if (unifiedNativeAd.getCallToAction() == null) {
            LOGGER.debug("unifiedNativeAd callToAction empty, returning false");
            invokeAdShowFailed(new AdShowError(AdAdapterShowErrors.AD_INCOMPLETE, "unifiedNativeAd callToAction empty, returning false"));
            return;
        }
        cta.setText(unifiedNativeAd.getCallToAction());

        // The body is optional: without it the description view is hidden instead of being filled.
        if (unifiedNativeAd.getBody() != null) {
            description.setText(unifiedNativeAd.getBody());
        } else {
            description.setVisibility(View.GONE);
            LOGGER.debug("unifiedNativeAd body empty");
        }

        // Shown is reported before the proxy binds the ad to the views; the SDK impression
        // callback is reported separately.
        invokeAdShown();

        proxy.showNativeAd(activity, unifiedNativeAd, mediaView, icon, title, cta);
        LOGGER.debug("showNativeAd() - Exit");
    }

    private class AdmobUnifiedAdLoader implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
        @Override
        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
            LOGGER.debug("onUnifiedNativeAdLoaded() - Invoked");
            // Stores the ad before signalling the load, so a show triggered by that signal finds
            // it.
            AdmobNativeAdapter.this.unifiedNativeAd = unifiedNativeAd;
            invokeAdLoaded();
        }
    }

    private class AdmobAdLoader extends AdListener {
        @Override
        public void onAdClicked() {
            LOGGER.debug("onAdClicked() - Invoked");
            invokeAdClicked();
        }

        /**
         * Closing and opening are only logged; dismissal is reported from closeAd.
         */
        @Override
        public void onAdClosed() {
            LOGGER.debug("onAdClosed() - Invoked");
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            LOGGER.debug("onAdFailedToLoad(errorCode - {}) - Invoked", loadAdError.getCode());
            // The code goes out as a string; the factory pairs this adapter with AdmobErrorMapper,
            // whose mapError parses it back to an int.
            var errorCodeStr = Integer.toString(loadAdError.getCode());
            invokeAdLoadFailed(errorCodeStr, loadAdError.getMessage());
        }

        @Override
        public void onAdImpression() {
            LOGGER.debug("onAdImpression() - Invoked");
            // The SDK impression, not showAd, drives the shown callback.
            invokeAdShownCallback();
        }

        @Override
        public void onAdOpened() {
            LOGGER.debug("onAdOpened() - Invoked");
        }

    }

}
