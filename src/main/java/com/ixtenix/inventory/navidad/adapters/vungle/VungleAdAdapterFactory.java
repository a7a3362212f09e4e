/*
 * Builds the ad adapter objects for the Vungle SDK, one per ad type. createAdapter first builds
 * the adapter filter list through the injected filterFactory, then takes the error mapper from
 * retrieveErrorMapper and reuses that same object as the show error mapper when it implements that
 * interface. It then picks one of four builder methods by the adType string. Each builder resolves
 * its timing values from the per-adapter config, falling back to the selector config. Every
 * adapter gets the shared VungleProxy.getInstance(), the factory's appServices and its own new
 * BaseAdAdapterCallbackDispatcher.
 */
package com.ixtenix.inventory.navidad.adapters.vungle;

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

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VungleAdAdapterFactory extends BaseAdAdapterFactory {

    /**
     * Set once in the constructor and passed to filter creation, to every adapter and to every
     * callback dispatcher.
     */
    private AppServices appServices;
    private AdAdapterFilterFactory filterFactory;

    public VungleAdAdapterFactory(AppServices appServices, AdAdapterFilterFactory filterFactory) {
        this.appServices = appServices;
        this.filterFactory = filterFactory;
    }

    /**
     * Returns the same mapper object cast to the show interface, or null when it does not
     * implement it, in which case adapters receive null as their show error mapper.
     */
    private AdAdapterShowErrorMapper retrieveShowErrorMapper(AdAdapterErrorMapper mapper) {
        if (mapper instanceof AdAdapterShowErrorMapper) {
            return (AdAdapterShowErrorMapper) mapper;
        }
        return null;
    }

    @Override
    public AdAdapter createAdapter(String adType, TaskExecutorService taskExecutor, NavidAdConfig.AdAdapterConfig config, NavidAdConfig.AdSelectorConfig selectorConfig, AdAdapterFactoryCustomParameters customParameters) {

        // Filters are created before the type switch, so they are built even when adType matches
        // no case and null is returned.
        List<AdapterFilter> adapterFilters = filterFactory.createInstanceList(config, appServices);

        AdAdapter adapter = null;
        // retrieveErrorMapper builds a new VungleErrorMapper on every call, so each created
        // adapter gets its own mapper instance.
        AdAdapterErrorMapper mapper = retrieveErrorMapper();
        AdAdapterShowErrorMapper showErrorMapper = retrieveShowErrorMapper(mapper);

        // Matching is exact and case-sensitive: "gamewall" yields the native adapter and "video"
        // the rewarded one. Any other string leaves adapter null and returns null. A null adType
        // throws NullPointerException from the String switch.
        switch (adType) {
            case "banner":
                adapter = createBannerAdapter(taskExecutor, config, selectorConfig, adapterFilters, mapper, showErrorMapper, customParameters);
                break;
            case "interstitial":
                adapter = createInterstitialAdapter(taskExecutor, config, selectorConfig, adapterFilters, mapper, showErrorMapper, customParameters);
                break;
            case "gamewall":
                adapter = createNativeAdapter(taskExecutor, config, selectorConfig, adapterFilters, mapper, showErrorMapper, customParameters);
                break;
            case "video":
                adapter = createRewardedAdapter(taskExecutor, config, selectorConfig, adapterFilters, mapper, showErrorMapper, customParameters);
                break;
        }

        return adapter;
    }

    public AdAdapter createBannerAdapter(TaskExecutorService taskExecutor, NavidAdConfig.AdAdapterConfig config, NavidAdConfig.AdSelectorConfig selectorConfig, List<AdapterFilter> adapterFilters,
                                         AdAdapterErrorMapper errorMapper, AdAdapterShowErrorMapper showErrorMapper, AdAdapterFactoryCustomParameters customParameters) {

        // Each of the three timing values prefers the adapter config and falls back to the
        // selector config. For example, a null adapter load timeout with a selector value of 10
        // gives 10, while an adapter value of 5 gives 5. Because the constructor takes int
        // parameters, a null selector value on the fallback path throws NullPointerException on
        // unboxing.
        AdAdapter adAdapter = new VungleBannerAdapter(config.getAdProviderId(), config.getSdkId(), config.isIba(),
                config.getAdapterLoadTimeoutSecs() != null ? config.getAdapterLoadTimeoutSecs() : selectorConfig.getAdapterLoadTimeoutSecs(),
                config.getBannerReloadIntervalSecs() != null ? config.getBannerReloadIntervalSecs() : selectorConfig.getBannerReloadIntervalSecs(),
                config.getBannerRefreshIntervalSecs() != null ? config.getBannerRefreshIntervalSecs() : selectorConfig.getBannerRefreshIntervalSecs(),
                config.getPlacement(), adapterFilters, appServices, taskExecutor, errorMapper, showErrorMapper, VungleProxy.getInstance(), new BaseAdAdapterCallbackDispatcher(appServices));

        return adAdapter;
    }

    public AdAdapter createInterstitialAdapter(TaskExecutorService taskExecutor, NavidAdConfig.AdAdapterConfig config, NavidAdConfig.AdSelectorConfig selectorConfig, List<AdapterFilter> adapterFilters,
                                               AdAdapterErrorMapper errorMapper, AdAdapterShowErrorMapper showErrorMapper, AdAdapterFactoryCustomParameters customParameters) {

        // Only the load timeout has a selector fallback here; interstitials take no reload or
        // refresh intervals.
        AdAdapter adAdapter = new VungleInterstitialAdapter(config.getAdProviderId(), config.getSdkId(), config.isIba(),
                config.getAdapterLoadTimeoutSecs() != null ? config.getAdapterLoadTimeoutSecs() : selectorConfig.getAdapterLoadTimeoutSecs(),
                config.getPlacement(), adapterFilters, appServices, taskExecutor, errorMapper, showErrorMapper, VungleProxy.getInstance(),
                new BaseAdAdapterCallbackDispatcher(appServices));

        return adAdapter;
    }

    public AdAdapter createNativeAdapter(TaskExecutorService taskExecutor, NavidAdConfig.AdAdapterConfig config, NavidAdConfig.AdSelectorConfig selectorConfig, List<AdapterFilter> adapterFilters,
                                         AdAdapterErrorMapper errorMapper, AdAdapterShowErrorMapper showErrorMapper, AdAdapterFactoryCustomParameters customParameters) {

        // Built like the interstitial adapter, with the same single load timeout fallback and
        // shared proxy.
        AdAdapter adAdapter = new VungleNativeAdapter(config.getAdProviderId(), config.getSdkId(), config.isIba(),
                config.getAdapterLoadTimeoutSecs() != null ? config.getAdapterLoadTimeoutSecs() : selectorConfig.getAdapterLoadTimeoutSecs(),
                config.getPlacement(), adapterFilters, appServices, taskExecutor, errorMapper, showErrorMapper, VungleProxy.getInstance(), new BaseAdAdapterCallbackDispatcher(appServices));

        return adAdapter;
    }

    public AdAdapter createRewardedAdapter(TaskExecutorService taskExecutor, NavidAdConfig.AdAdapterConfig config, NavidAdConfig.AdSelectorConfig selectorConfig, List<AdapterFilter> adapterFilters,
                                           AdAdapterErrorMapper errorMapper, AdAdapterShowErrorMapper showErrorMapper, AdAdapterFactoryCustomParameters customParameters) {

        // Same argument layout as the interstitial and native builders; only the adapter class
        // differs.
        AdAdapter adAdapter = new VungleRewardedAdapter(config.getAdProviderId(), config.getSdkId(), config.isIba(),
                config.getAdapterLoadTimeoutSecs() != null ? config.getAdapterLoadTimeoutSecs() : selectorConfig.getAdapterLoadTimeoutSecs(),
                config.getPlacement(), adapterFilters, appServices, taskExecutor, errorMapper, showErrorMapper, VungleProxy.getInstance(),
                new BaseAdAdapterCallbackDispatcher(appServices));

        return adAdapter;
    }

    @Override
    public String getAdNetworkId() {
        // Fixed network id string that identifies this factory's ad network.
        return "Vungle";
    }

    @Override
    public Set<AdAdapterFactoryImpls> getFactoryImplementations() {
        // Double-brace initialization creates an anonymous HashSet subclass. Each call returns a
        // fresh set holding only DEFAULT.
        return new HashSet<AdAdapterFactoryImpls>() {
            {
                add(AdAdapterFactoryImpls.DEFAULT);
            }
        };
    }

    @Override
    public AdAdapterErrorMapper retrieveErrorMapper() {
        // Creates a new mapper on each call rather than caching one.
        return new VungleErrorMapper();
    }
}
