/*
 * Bridges a BannerAdProviderProxy into the banner base adapter. loadAd runs the base load, then
 * asks the proxy to load with one callback built in the constructor. That callback turns proxy
 * events into the base class's invoke* calls. getAdView reports the ad shown and returns the
 * proxy's view, and cleanup tells the proxy to clean itself.
 */
package com.ixtenix.inventory.navidad.adapters.external;

import android.app.Activity;
import android.view.View;

import com.ixtenix.inventory.api.adapter.AdProviderProxyCallback;
import com.ixtenix.inventory.api.adapter.BannerAdProviderProxy;
import com.ixtenix.inventory.api.core.AdAdapterLoadErrors;
import com.ixtenix.inventory.api.core.AdAdapterShowErrors;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.ads.banners.BannerBaseAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.AdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.adapters.filters.context.SampleAdapterFilterContext;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.AdAdapterShowErrorMapper;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import java.util.List;

public class ExternalBannerAdapter extends BannerBaseAdAdapter {

    private BannerAdProviderProxy proxy;
    private ExternalIbaConfigurator ibaConfigurator;
    private AdAdapterShowErrorMapper showErrorMapper;
    private AdProviderProxyCallback callback;

    public ExternalBannerAdapter(
            String adProviderId,
            String sdkId,
            boolean isIba,
            int adapterLoadingTimeoutSecs,
            int bannerReloadIntervalSecs,
            int bannerRefreshIntervalSecs,
            List<AdapterFilter> filters,
            AppServices appServices,
            TaskExecutorService executorService,
            AdAdapterErrorMapper adAdapterErrorMapper,
            AdAdapterShowErrorMapper showErrorMapper,
            AdAdapterCallbackDispatcher adapterCallbackDispatcher,
            BannerAdProviderProxy proxy,
            ExternalIbaConfigurator ibaConfigurator
    ) {
        super(adProviderId, sdkId, isIba, adapterLoadingTimeoutSecs, bannerReloadIntervalSecs, bannerRefreshIntervalSecs, filters,
                appServices, executorService, adAdapterErrorMapper, adapterCallbackDispatcher);

        this.proxy = proxy;
        this.ibaConfigurator = ibaConfigurator;
        this.showErrorMapper = showErrorMapper;

        // One callback instance is reused for every load, so events from any load reach the same
        // base adapter.
        this.callback = new ProxyCallback();
    }

    @Override
    protected void cleanupAdapter() {
        LOGGER.debug("cleanupAdapter() - Entry");
        proxy.clean();
        LOGGER.debug("cleanupAdapter() - Exit");
    }

    @Override
    protected View getAdView() {
        LOGGER.debug("getAdView() - Entry");
        // invokeAdShown fires before the proxy builds the view. The impression is reported
        // separately, when the proxy calls adImpression.
        invokeAdShown();
        LOGGER.debug("getAdView() - Exit");
        return proxy.show();
    }

    @Override
    protected SampleAdapterFilterContext getFilterContext() {
        return new SampleAdapterFilterContext.Builder()
                .loadCount(numOfFetchCalls.get())
                .networkName(getAdNetworkName())
                .build();
    }

    @Override
    public void loadAd(Activity activity) {
        LOGGER.debug("loadAd() - Entry");
        // The base load runs first, and only then is the proxy asked to load.
        super.loadAd(activity);
        proxy.load(activity, callback);
        LOGGER.debug("loadAd() - Exit");
    }

    private class ProxyCallback implements AdProviderProxyCallback {

        @Override
        public void adClicked() {
            LOGGER.debug("adClicked() - Invoked");
            invokeAdClicked();
        }

        @Override
        public void adClosed() {
            LOGGER.debug("adClosed() - Invoked");
            // A closed banner is reported as dismissed with true.
            invokeAdDismissed(true);
        }

        @Override
        public void adImpression() {
            LOGGER.debug("adImpression() - Invoked");
            invokeAdShownCallback();
        }

        @Override
        public void adLoadFailed(AdAdapterLoadErrors errorType, String message) {
            LOGGER.debug("adLoadFailed() - Invoked");
            invokeAdLoadFailed(errorType.name(), message);
        }

        @Override
        public void adLoaded() {
            LOGGER.debug("adLoaded() - Invoked");
            invokeAdLoaded();
        }

        @Override
        public void adRewarded() {
            // Reward events have no meaning for banners, so they are only logged.
            LOGGER.debug("adRewarded() - Invoked");
        }

        @Override
        public void adShowFailed(AdAdapterShowErrors errorType, String message) {
            LOGGER.debug("adShowFailed() - Invoked");
            // Show errors go through the show error mapper using the error type's reason and the
            // proxy's message. Load errors above pass the enum name unmapped.
            invokeAdShowFailed(showErrorMapper.mapShowError(errorType.getReason(), message));
        }
    }
}
