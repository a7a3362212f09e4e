/*
 * Builds adapters that forward to ad SDK proxies supplied from outside. createAdapter makes the
 * filter list and error mappers once, then picks a builder by ad type string. Each builder looks
 * up an AdProviderProxyFactory in the app services' ad provider service by SDK id and ad type. It
 * creates a proxy from the configured placement and ext, and wraps the proxy in the matching
 * External adapter with a new callback dispatcher and the shared ExternalIbaConfigurator instance.
 * Adapter-level timeouts fall back to selector-level values when null. A missing factory or an
 * unknown ad type yields null instead of an adapter.
 */
package com.ixtenix.inventory.navidad.adapters.external;

import com.ixtenix.inventory.api.adapter.AdProviderProxyFactory;
import com.ixtenix.inventory.api.adapter.BannerAdProviderProxy;
import com.ixtenix.inventory.api.adapter.FullpageAdProviderProxy;
import com.ixtenix.inventory.api.adapter.NativeAdProviderProxy;
import com.ixtenix.inventory.api.core.AdTypes;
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

import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExternalAdAdapterFactory extends BaseAdAdapterFactory {

    protected final Logger LOGGER = LoggerFactory.getLogger("navidad");
    private AppServices appServices;
    private AdAdapterFilterFactory filterFactory;

    public ExternalAdAdapterFactory(AppServices appServices, AdAdapterFilterFactory filterFactory) {
        this.appServices = appServices;
        this.filterFactory = filterFactory;
    }

    /**
     * Gives no network id, implementation set or match of its own. All three of these overrides
     * return null or false.
     */
    @Override
    public String getAdNetworkId() {
        return null;
    }

    @Override
    public Set<AdAdapterFactoryImpls> getFactoryImplementations() {
        return null;
    }

    @Override
    public boolean isMatchingFactory(String adProviderProxySdkId, AdAdapterFactoryImpls implementation) {
        return false;
    }

    @Override
    public AdAdapter createAdapter(String adType, TaskExecutorService executorService, NavidAdConfig.AdAdapterConfig adAdapterConfig, NavidAdConfig.AdSelectorConfig adSelectorConfig, AdAdapterFactoryCustomParameters adAdapterFactoryCustomParameters) {
        AdAdapter adapter = null;
        // Filters are built once from the adapter config and handed to whichever adapter is
        // created below.
        final List<AdapterFilter> filters = filterFactory.createInstanceList(adAdapterConfig, appServices);
        // A new ExternalAdapterErrorMapper is made on each call. The show error mapper is that
        // same object when it also implements the show interface; otherwise it is null and the
        // adapters receive null.
        AdAdapterErrorMapper mapper = retrieveErrorMapper();
        AdAdapterShowErrorMapper showErrorMapper = retrieveShowErrorMapper(mapper);
        // Switching on a String throws NullPointerException for a null adType. Any value other
        // than the four cases leaves adapter null. "gamewall" builds a native adapter and "video"
        // builds a rewarded one.
        switch (adType) {
            case "banner":
                adapter = createBannerAdapter(executorService, adAdapterConfig, adSelectorConfig, filters, mapper, showErrorMapper, adAdapterFactoryCustomParameters);
                break;

            case "interstitial":
                adapter = createInterstitialAdapter(executorService, adAdapterConfig, adSelectorConfig, filters, mapper, showErrorMapper, adAdapterFactoryCustomParameters);
                break;

            case "gamewall":
                adapter = createNativeAdapter(executorService, adAdapterConfig, adSelectorConfig, filters, mapper, showErrorMapper, adAdapterFactoryCustomParameters);
                break;

            case "video":
                adapter = createRewardedAdapter(executorService, adAdapterConfig, adSelectorConfig, filters, mapper, showErrorMapper, adAdapterFactoryCustomParameters);
                break;
        }

        return adapter;
    }

    public AdAdapter createBannerAdapter(TaskExecutorService executorService,
                                         NavidAdConfig.AdAdapterConfig adAdapterConfig,
                                         NavidAdConfig.AdSelectorConfig adSelectorConfig,
                                         List<AdapterFilter> filters,
                                         AdAdapterErrorMapper mapper,
                                         AdAdapterShowErrorMapper showErrorMapper,
                                         AdAdapterFactoryCustomParameters adAdapterFactoryCustomParameters) {

        // Factories are registered per SDK id and ad type, so a network known only for other types
        // still yields null here.
        AdProviderProxyFactory factory = appServices.getAdProviderService().retrieveExternalSdkFactories(adAdapterConfig.getSdkId(), AdTypes.BANNER);
        // Without a factory, the error is logged and null is returned, which createAdapter passes
        // straight to its caller.
        if (factory == null) {
            LOGGER.error("App services had no definition for {} network {} ad type {}. Adapter will not be created.",
                adAdapterConfig.getAdProviderId(),
                adAdapterConfig.getSdkId(),
                AdTypes.BANNER);
            return null;
        } else {
            // The cast relies on the factory registered for BANNER creating a
            // BannerAdProviderProxy; any other proxy type throws ClassCastException.
            BannerAdProviderProxy proxy = (BannerAdProviderProxy) factory.create(adAdapterConfig.getPlacement(), adAdapterConfig.getExt());

            // Each interval prefers the adapter config and falls back to the selector config when
            // the adapter value is null. For example, a null adapter timeout with a selector
            // timeout of 10 gives 10. Banners resolve the reload and refresh intervals the same
            // way.
            return new ExternalBannerAdapter(adAdapterConfig.getAdProviderId(),
                adAdapterConfig.getSdkId(),
                adAdapterConfig.isIba(),
                adAdapterConfig.getAdapterLoadTimeoutSecs() != null ? adAdapterConfig.getAdapterLoadTimeoutSecs() : adSelectorConfig.getAdapterLoadTimeoutSecs(),
                adAdapterConfig.getBannerReloadIntervalSecs() != null ? adAdapterConfig.getBannerReloadIntervalSecs() : adSelectorConfig.getBannerReloadIntervalSecs(),
                adAdapterConfig.getBannerRefreshIntervalSecs() != null ? adAdapterConfig.getBannerRefreshIntervalSecs() : adSelectorConfig.getBannerRefreshIntervalSecs(),
                filters,
                appServices,
                executorService,
                mapper,
                showErrorMapper,
                new BaseAdAdapterCallbackDispatcher(appServices),
                proxy,
                ExternalIbaConfigurator.getInstance());
        }
    }

    public AdAdapter createInterstitialAdapter(TaskExecutorService executorService,
                                               NavidAdConfig.AdAdapterConfig adAdapterConfig,
                                               NavidAdConfig.AdSelectorConfig adSelectorConfig,
                                               List<AdapterFilter> filters,
                                               AdAdapterErrorMapper mapper,
                                               AdAdapterShowErrorMapper showErrorMapper,
                                               AdAdapterFactoryCustomParameters adAdapterFactoryCustomParameters) {

        // Same lookup as for banners, keyed by INTERSTITIAL for this SDK id.
        AdProviderProxyFactory factory = appServices.getAdProviderService().retrieveExternalSdkFactories(adAdapterConfig.getSdkId(), AdTypes.INTERSTITIAL);
        if (factory == null) {
            LOGGER.error("App services had no definition for {} network {} ad type {}. Adapter will not be created.",
                adAdapterConfig.getAdProviderId(),
                adAdapterConfig.getSdkId(),
                AdTypes.INTERSTITIAL);
            return null;
        } else {
            // Interstitials use the fullpage proxy type, so the registered factory must create a
            // FullpageAdProviderProxy.
            FullpageAdProviderProxy proxy = (FullpageAdProviderProxy) factory.create(adAdapterConfig.getPlacement(), adAdapterConfig.getExt());

            // Only the load timeout is resolved here, with the adapter value taking priority over
            // the selector value.
            return new ExternalInterstitialAdapter(adAdapterConfig.getAdProviderId(),
                adAdapterConfig.getSdkId(),
                adAdapterConfig.isIba(),
                adAdapterConfig.getAdapterLoadTimeoutSecs() != null ? adAdapterConfig.getAdapterLoadTimeoutSecs() : adSelectorConfig.getAdapterLoadTimeoutSecs(),
                filters,
                appServices,
                executorService,
                mapper,
                showErrorMapper,
                new BaseAdAdapterCallbackDispatcher(appServices),
                proxy,
                ExternalIbaConfigurator.getInstance());
        }
    }

    public AdAdapter createNativeAdapter(TaskExecutorService executorService,
                                         NavidAdConfig.AdAdapterConfig adAdapterConfig,
                                         NavidAdConfig.AdSelectorConfig adSelectorConfig,
                                         List<AdapterFilter> filters,
                                         AdAdapterErrorMapper mapper,
                                         AdAdapterShowErrorMapper showErrorMapper,
                                         AdAdapterFactoryCustomParameters adAdapterFactoryCustomParameters) {

        // Lookup keyed by NATIVE, which createAdapter reaches through the "gamewall" type.
        AdProviderProxyFactory factory = appServices.getAdProviderService().retrieveExternalSdkFactories(adAdapterConfig.getSdkId(), AdTypes.NATIVE);
        if (factory == null) {
            LOGGER.error("App services had no definition for {} network {} ad type {}. Adapter will not be created.",
                adAdapterConfig.getAdProviderId(),
                adAdapterConfig.getSdkId(),
                AdTypes.NATIVE);
            return null;
        } else {
            // The factory registered for NATIVE must create a NativeAdProviderProxy, or the cast
            // throws.
            NativeAdProviderProxy proxy = (NativeAdProviderProxy) factory.create(adAdapterConfig.getPlacement(), adAdapterConfig.getExt());

            return new ExternalNativeAdapter(adAdapterConfig.getAdProviderId(),
                adAdapterConfig.getSdkId(),
                adAdapterConfig.isIba(),
                adAdapterConfig.getAdapterLoadTimeoutSecs() != null ? adAdapterConfig.getAdapterLoadTimeoutSecs() : adSelectorConfig.getAdapterLoadTimeoutSecs(),
                filters,
                appServices,
                executorService,
                mapper,
                showErrorMapper,
                new BaseAdAdapterCallbackDispatcher(appServices),
                proxy,
                ExternalIbaConfigurator.getInstance());
        }
    }

    public AdAdapter createRewardedAdapter(TaskExecutorService executorService,
                                           NavidAdConfig.AdAdapterConfig adAdapterConfig,
                                           NavidAdConfig.AdSelectorConfig adSelectorConfig,
                                           List<AdapterFilter> filters,
                                           AdAdapterErrorMapper mapper,
                                           AdAdapterShowErrorMapper showErrorMapper,
                                           AdAdapterFactoryCustomParameters adAdapterFactoryCustomParameters) {

        // Lookup keyed by REWARDED, which createAdapter reaches through the "video" type.
        AdProviderProxyFactory factory = appServices.getAdProviderService().retrieveExternalSdkFactories(adAdapterConfig.getSdkId(), AdTypes.REWARDED);
        if (factory == null) {
            LOGGER.error("App services had no definition for {} network {} ad type {}. Adapter will not be created.",
                adAdapterConfig.getAdProviderId(),
                adAdapterConfig.getSdkId(),
                AdTypes.REWARDED);
            return null;
        } else {
            // Rewarded ads share the fullpage proxy type with interstitials, but the factory is
            // found under REWARDED.
            FullpageAdProviderProxy proxy = (FullpageAdProviderProxy) factory.create(adAdapterConfig.getPlacement(), adAdapterConfig.getExt());

            return new ExternalRewardedAdapter(adAdapterConfig.getAdProviderId(),
                adAdapterConfig.getSdkId(),
                adAdapterConfig.isIba(),
                adAdapterConfig.getAdapterLoadTimeoutSecs() != null ? adAdapterConfig.getAdapterLoadTimeoutSecs() : adSelectorConfig.getAdapterLoadTimeoutSecs(),
                filters,
                appServices,
                executorService,
                mapper,
                showErrorMapper,
                new BaseAdAdapterCallbackDispatcher(appServices),
                proxy,
                ExternalIbaConfigurator.getInstance());
        }
    }

    /**
     * Returns the given mapper itself when it also implements AdAdapterShowErrorMapper, and null
     * otherwise. A null argument also gives null, since instanceof is false for null.
     */
    private AdAdapterShowErrorMapper retrieveShowErrorMapper(AdAdapterErrorMapper adAdapterErrorMapper) {
        AdAdapterShowErrorMapper result = null;
        if (adAdapterErrorMapper instanceof AdAdapterShowErrorMapper) {
            result = (AdAdapterShowErrorMapper) adAdapterErrorMapper;
        }
        return result;
    }

    @Override
    public AdAdapterErrorMapper retrieveErrorMapper() {

        // A new instance is returned on every call, so each created adapter gets its own mapper.
        return new ExternalAdapterErrorMapper();
    }
}
