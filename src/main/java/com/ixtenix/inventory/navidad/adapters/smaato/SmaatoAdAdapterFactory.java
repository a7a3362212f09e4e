/*
 * Turns one adapter config into a Smaato adapter chosen by ad type, after building the config's
 * filters and a single error mapper. A timeout or interval is taken from the adapter config only
 * when it is positive, and otherwise from the selector config. Each adapter gets its own callback
 * dispatcher but shares the process-wide proxy and IBA configurator singletons. An unknown ad type
 * yields null, so callers must check the result.
 */
package com.ixtenix.inventory.navidad.adapters.smaato;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.BaseAdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.AdAdapterShowErrorMapper;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.factories.AdAdapterFactoryCustomParameters;
import com.ixtenix.inventory.navidad.core.factories.AdAdapterFilterFactory;
import com.ixtenix.inventory.navidad.core.factories.BaseAdAdapterFactory;
import com.ixtenix.inventory.navidad.o7.be.AdAdapterFactoryImpls;
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Builds the Smaato adapters for the ad types "banner", "interstitial" and "video" (the SDK's
 * rewarded interstitial), each with the config's placements and the shared proxy; the adapter
 * config's values override the selector's where given.
 */
public class SmaatoAdAdapterFactory extends BaseAdAdapterFactory {
    private final AppServices appServices;
    private final AdAdapterFilterFactory filterFactory;

    public SmaatoAdAdapterFactory(AppServices appServices, AdAdapterFilterFactory filterFactory) {
        this.appServices = appServices;
        this.filterFactory = filterFactory;
    }

    @Override
    public AdAdapter createAdapter(String adType, TaskExecutorService taskExecutorService,
                                   NavidAdConfig.AdAdapterConfig config, NavidAdConfig.AdSelectorConfig selectorConfig,
                                   AdAdapterFactoryCustomParameters customParameters) {
        List<AdapterFilter> filters = filterFactory.createInstanceList(config, appServices);
        // One mapper instance serves for load errors and, for interstitial and rewarded, also for
        // show errors, since SmaatoErrorMapper implements both mapper interfaces.
        SmaatoErrorMapper errorMapper = new SmaatoErrorMapper();
        // Zero or a negative value counts as unset: a config value of 0 with a selector value of
        // 30 gives 30 seconds, while a config value of 15 gives 15.
        int loadTimeout = config.getAdapterLoadTimeoutSecs() > 0 ? config.getAdapterLoadTimeoutSecs() : selectorConfig.getAdapterLoadTimeoutSecs();
        switch (adType) {
            case "banner":
                // Banner is the only type that takes reload and refresh intervals, each under the
                // same positive-or-fallback rule, and it is given no show error mapper.
                return new SmaatoBannerAdapter(config.getAdProviderId(), config.getSdkId(), config.isIba(), loadTimeout,
                        config.getBannerReloadIntervalSecs() > 0 ? config.getBannerReloadIntervalSecs() : selectorConfig.getBannerReloadIntervalSecs(),
                        config.getBannerRefreshIntervalSecs() > 0 ? config.getBannerRefreshIntervalSecs() : selectorConfig.getBannerRefreshIntervalSecs(),
                        filters, appServices, taskExecutorService, errorMapper, new BaseAdAdapterCallbackDispatcher(appServices),
                        config.getPlacement(), config.getExt(), SmaatoProxy.getInstance(), SmaatoIbaConfigurator.getInstance());
            case "interstitial":
                // errorMapper is passed twice, once as the load mapper and once as the show
                // mapper.
                return new SmaatoInterstitialAdapter(config.getAdProviderId(), config.getSdkId(), config.isIba(), loadTimeout,
                        filters, appServices, taskExecutorService, errorMapper, errorMapper, new BaseAdAdapterCallbackDispatcher(appServices),
                        config.getPlacement(), config.getExt(), SmaatoProxy.getInstance(), SmaatoIbaConfigurator.getInstance());
            case "video":
                return new SmaatoRewardedAdapter(config.getAdProviderId(), config.getSdkId(), config.isIba(), loadTimeout,
                        filters, appServices, taskExecutorService, errorMapper, errorMapper, new BaseAdAdapterCallbackDispatcher(appServices),
                        config.getPlacement(), config.getExt(), SmaatoProxy.getInstance(), SmaatoIbaConfigurator.getInstance());
            default:
                // Any other string, including a case variant like "Banner", gets no adapter; a
                // null adType would throw NullPointerException at the string switch.
                return null;
        }
    }

    @Override
    public String getAdNetworkId() {
        return "Smaato";
    }

    @Override
    public Set<AdAdapterFactoryImpls> getFactoryImplementations() {
        // Only the default implementation is offered.
        return Collections.singleton(AdAdapterFactoryImpls.DEFAULT);
    }

    @Override
    public AdAdapterErrorMapper retrieveErrorMapper() {
        // A fresh mapper is returned on each call, separate from those handed to the adapters;
        // SmaatoErrorMapper holds no state, so it maps errors the same way.
        return new SmaatoErrorMapper();
    }
}
