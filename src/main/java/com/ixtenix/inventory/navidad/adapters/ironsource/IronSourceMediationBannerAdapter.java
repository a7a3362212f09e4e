/*
 * Shows an ironSource mediation banner through the base banner adapter's load and show cycle. A
 * load clears the loaded flag, applies the IBA setting through the proxy, creates a fresh banner
 * layout for the configured app key with this adapter's listener, and starts its load. The
 * listener marks the banner loaded and reports load, failure and click back to the base class.
 * getAdView hands out the layout only after a successful load, and cleanupAdapter releases it
 * through the proxy.
 */
package com.ixtenix.inventory.navidad.adapters.ironsource;

import android.app.Activity;
import android.view.View;

import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ixtenix.inventory.api.core.AdAdapterShowErrors;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.ironsource.placements.IronSourceMediationPlacementData;
import com.ixtenix.inventory.navidad.ads.banners.BannerBaseAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.AdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.adapters.filters.context.SampleAdapterFilterContext;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import java.util.List;
import java.util.Map;

/** Bridges an ironSource mediation banner (its layout, through the proxy) to the base adapter. */
class IronSourceMediationBannerAdapter extends BannerBaseAdAdapter {

    private final IronSourceMediationPlacementData adapterPlacements;
    private final IronSourceMediationProxy ironSourceMediationProxy;
    private final IronSourceMediationIbaConfigurator ironSourceIbaConfigurator;
    /**
     * Replaced on every load; null before the first load and after cleanup.
     */
    private IronSourceBannerLayout banner;
    /**
     * Set only by the SDK's load callback and cleared at the start of each load, so getAdView
     * reports not ready while a new load is pending.
     */
    private boolean loaded;

    private final BannerListener bannerListener = new BannerListener() {
        @Override
        public void onBannerAdLoaded() {
            loaded = true;
            invokeAdLoaded();
        }

        @Override
        public void onBannerAdLoadFailed(IronSourceError error) {
            // The numeric error code becomes a string so that the error mapper given to the
            // constructor can translate it.
            invokeAdLoadFailed(Integer.toString(error.getErrorCode()), error.getErrorMessage());
        }

        @Override
        public void onBannerAdClicked() {
            invokeAdClicked();
        }
    };

    public IronSourceMediationBannerAdapter(String adProviderId, String adSdkId, boolean isIba, int adLoadTimeoutSecs,
                                            int reloadIntervalSecs, int refreshIntervalSecs,
                                            Map<String, String> adapterPlacementsMap, Map<String, Object> adapterPayloadMap,
                                            List<AdapterFilter> adapterFilters, AppServices appServices,
                                            TaskExecutorService taskExecutorService, AdAdapterErrorMapper adLoadErrorsMapper,
                                            AdAdapterCallbackDispatcher adAdapterCallbackDispatcher,
                                            IronSourceMediationProxy ironSourceMediationProxy,
                                            IronSourceMediationIbaConfigurator ironSourceIbaConfigurator) {
        super(adProviderId, adSdkId, isIba, adLoadTimeoutSecs, reloadIntervalSecs, refreshIntervalSecs, adapterFilters,
                appServices, taskExecutorService, adLoadErrorsMapper, adAdapterCallbackDispatcher);
        this.ironSourceMediationProxy = ironSourceMediationProxy;
        this.ironSourceIbaConfigurator = ironSourceIbaConfigurator;
        // Placements are parsed once here, so a later change to the map is not seen.
        this.adapterPlacements = getRemoteConfigService().parseMapToClass(adapterPlacementsMap, IronSourceMediationPlacementData.class);
    }

    @Override
    protected void cleanupAdapter() {
        if (banner != null) {
            // The proxy releases the SDK's layout; clearing the field afterwards makes getAdView
            // report not ready.
            ironSourceMediationProxy.cleanupBanner(banner);
            banner = null;
        }
    }

    @Override
    protected SampleAdapterFilterContext getFilterContext() {
        // loadCount comes from the base class's fetch counter, so filters can act on how many
        // loads were made.
        return new SampleAdapterFilterContext.Builder()
                .loadCount(numOfFetchCalls.get())
                .networkName(getAdNetworkName())
                .adapterIbaStatus(ironSourceMediationProxy.getIbaStatus())
                .build();
    }

    @Override
    protected void loadAd(Activity activity) {
        super.loadAd(activity);
        loaded = false;
        // IBA is applied before the banner is created, so the new layout's request follows the
        // current setting.
        ironSourceMediationProxy.setIba(ironSourceIbaConfigurator, appServices, isIba(), getAdNetworkName());
        banner = ironSourceMediationProxy.initBanner(adapterPlacements.getAppId(), activity, bannerListener);
        ironSourceMediationProxy.loadBanner(banner);
    }

    @Override
    protected View getAdView() {
        // Both checks are needed: the layout exists from the moment loading starts, but it is
        // ready only once onBannerAdLoaded has fired.
        if (banner == null || !loaded) {
            invokeAdShowFailed(AdAdapterShowErrors.AD_NOT_READY);
            return null;
        }
        // Shown is reported when the view is handed out, before the caller places it on screen.
        invokeAdShown();
        return banner;
    }
}
