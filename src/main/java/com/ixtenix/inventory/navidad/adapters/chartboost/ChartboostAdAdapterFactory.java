/*
 * Builds Chartboost ad adapters. createAdapter chooses a banner, interstitial or rewarded adapter
 * from the ad type string, after building the filter list and error mappers it hands to each one.
 * Each builder prefers the per-adapter config for timeouts and intervals and falls back to the
 * selector-wide config. It then wires in a new callback dispatcher, the shared app services and
 * the objects returned by ChartboostProxy.getInstance() and
 * ChartboostIbaConfigurator.getInstance(). The factory also reports its network id and its
 * implementation set, and creates a fresh Chartboost error mapper on request.
 */
package com.ixtenix.inventory.navidad.adapters.chartboost;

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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChartboostAdAdapterFactory extends BaseAdAdapterFactory {
    /**
     * The logger is looked up by the fixed name "navidad" rather than by class.
     */
    protected final Logger LOGGER = LoggerFactory.getLogger("navidad");

    /**
     * Set once in the constructor and handed to every adapter and filter list this factory
     * creates.
     */
    private AppServices appServices;
    private AdAdapterFilterFactory filterFactory;
    /**
     * Returned unchanged by getAdNetworkId.
     */
    private String AD_NETWORK_ID = "Chartboost";

    public ChartboostAdAdapterFactory(AppServices appServices,
    								  AdAdapterFilterFactory filterFactory) {
        this.appServices = appServices;
        this.filterFactory = filterFactory;
    }

    /**
     * Casts the general error mapper to the show-error interface when the object also implements
     * it. Otherwise it returns null, and the interstitial and rewarded adapters then receive a
     * null show-error mapper.
     */
    private AdAdapterShowErrorMapper retrieveShowErrorMapper(AdAdapterErrorMapper adapterErrorMapper) {
        AdAdapterShowErrorMapper adAdapterShowErrorMapper = null;
        boolean hasShowErrorMapper = adapterErrorMapper instanceof AdAdapterShowErrorMapper;
        if (hasShowErrorMapper) {
            adAdapterShowErrorMapper = (AdAdapterShowErrorMapper)adapterErrorMapper;
        }
        return adAdapterShowErrorMapper;
    }

    /**
     * Dispatches on the exact ad type string. Any value other than "banner", "interstitial" or
     * "video" matches no case, and the method returns null. A null adType throws
     * NullPointerException at the switch. Filters are built from this adapter's config before the
     * switch, so every adapter gets its own fresh list.
     */
    @Override
    public AdAdapter createAdapter(String adType, TaskExecutorService taskExecutorService,
                                   NavidAdConfig.AdAdapterConfig adapterConfig, NavidAdConfig.AdSelectorConfig adSelectorConfig,
								AdAdapterFactoryCustomParameters adapterFactoryCustomParameters) {
        AdAdapter adapter = null;

        List<AdapterFilter> adapterFilters = this.filterFactory.createInstanceList(adapterConfig, appServices);
        // Built on every call, so each interstitial or rewarded adapter gets its own
        // ChartboostErrorMapper. The banner path ignores this mapper and the show mapper derived
        // from it.
        AdAdapterErrorMapper errorMapper = retrieveErrorMapper();
        AdAdapterShowErrorMapper showErrorMapper = retrieveShowErrorMapper(errorMapper);

        switch (adType) {
            case "banner":
                // Banners use a banner-specific mapper passed as both the load-error and the
                // show-error mapper, so it must implement both interfaces.
                ChartboostBannerErrorMapper bannerErrorMapper = new ChartboostBannerErrorMapper();
                adapter = createBannerAdapter(taskExecutorService, adapterConfig, adSelectorConfig,
                        adapterFilters, bannerErrorMapper, bannerErrorMapper, adapterFactoryCustomParameters);
                break;
            case "interstitial":
                adapter = createInterstitialAdapter(taskExecutorService, adapterConfig,
                        adSelectorConfig, adapterFilters, errorMapper, showErrorMapper,
                        adapterFactoryCustomParameters);
                break;
            // The "video" type maps to the rewarded adapter.
            case "video":
                adapter = createRewardedAdapter(taskExecutorService, adapterConfig,
                        adSelectorConfig, adapterFilters, errorMapper, showErrorMapper,
                        adapterFactoryCustomParameters);
                break;
        }
        return adapter;
    }

    /**
     * Each numeric setting uses the adapter config value only when it is above zero; zero or a
     * negative value falls back to the selector config. For example, an adapter load timeout of 0
     * with a selector timeout of 15 gives 15, while an adapter value of 5 gives 5. The resolved
     * reload and refresh intervals fill the fifth and sixth constructor arguments.
     */
    public AdAdapter createBannerAdapter(TaskExecutorService taskExecutorService, NavidAdConfig.AdAdapterConfig adapterConfig,
                                         NavidAdConfig.AdSelectorConfig adSelectorConfig, List<AdapterFilter> adapterFilters,
                                         AdAdapterErrorMapper adapterErrorMapper, AdAdapterShowErrorMapper adAdapterShowErrorMapper,
                                         AdAdapterFactoryCustomParameters factoryCustomParameters) {
        ChartboostBannerAdapter adapter = new ChartboostBannerAdapter(adapterConfig.getAdProviderId(),
                adapterConfig.getSdkId(),
                adapterConfig.isIba(),
                adapterConfig.getAdapterLoadTimeoutSecs() > 0 ?
                        adapterConfig.getAdapterLoadTimeoutSecs() : adSelectorConfig.getAdapterLoadTimeoutSecs(),
                adapterConfig.getBannerReloadIntervalSecs() > 0 ?
                        adapterConfig.getBannerReloadIntervalSecs() : adSelectorConfig.getBannerReloadIntervalSecs(),
                adapterConfig.getBannerRefreshIntervalSecs() > 0 ?
                        adapterConfig.getBannerRefreshIntervalSecs() : adSelectorConfig.getBannerRefreshIntervalSecs(),
                adapterFilters,
                appServices,
                taskExecutorService,
                adapterErrorMapper,
                adAdapterShowErrorMapper,
                new BaseAdAdapterCallbackDispatcher(appServices),
                adapterConfig.getPlacement(),
                adapterConfig.getExt(),
                ChartboostProxy.getInstance(),
                ChartboostIbaConfigurator.getInstance()
        );
        return adapter;
    }

    /**
     * Here only the load timeout gets the adapter-then-selector fallback. Unlike the banner
     * constructor, placement and ext come before the filters in the argument order.
     */
    public AdAdapter createInterstitialAdapter(TaskExecutorService taskExecutorService, NavidAdConfig.AdAdapterConfig adapterConfig,
                                               NavidAdConfig.AdSelectorConfig adSelectorConfig, List<AdapterFilter> adapterFilters,
                                               AdAdapterErrorMapper adapterErrorMapper, AdAdapterShowErrorMapper showErrorMapper,
                                               AdAdapterFactoryCustomParameters factoryCustomParameters) {

        ChartboostInterstitialAdapter adapter = new ChartboostInterstitialAdapter(adapterConfig.getAdProviderId(),
                                                                                  adapterConfig.getSdkId(),
                                                                                  adapterConfig.isIba(),
                                                                                  adapterConfig.getAdapterLoadTimeoutSecs() > 0 ?
                                                                                          adapterConfig.getAdapterLoadTimeoutSecs() : adSelectorConfig.getAdapterLoadTimeoutSecs(),
                                                                                  adapterConfig.getPlacement(),
                                                                                  adapterConfig.getExt(),
                                                                                  adapterFilters,
                                                                                  appServices,
                                                                                  taskExecutorService,
                                                                                  adapterErrorMapper,
                                                                                  showErrorMapper,
                                                                                  new BaseAdAdapterCallbackDispatcher(appServices),
                                                                                  ChartboostProxy.getInstance(),
                ChartboostIbaConfigurator.getInstance()
        );
        return adapter;
    }

    /**
     * Builds the same argument list as the interstitial path, in the same order; only the adapter
     * class created differs.
     */
    public AdAdapter createRewardedAdapter(TaskExecutorService taskExecutorService, NavidAdConfig.AdAdapterConfig adapterConfig,
                                           NavidAdConfig.AdSelectorConfig adSelectorConfig, List<AdapterFilter> adapterFilters,
                                           AdAdapterErrorMapper adapterErrorMapper, AdAdapterShowErrorMapper showErrorMapper,
                                           AdAdapterFactoryCustomParameters factoryCustomParameters) {

        ChartboostRewardedAdapter adapter = new ChartboostRewardedAdapter(adapterConfig.getAdProviderId(),
                                                                          adapterConfig.getSdkId(),
                                                                          adapterConfig.isIba(),
                                                                          adapterConfig.getAdapterLoadTimeoutSecs() > 0 ?
                                                                                  adapterConfig.getAdapterLoadTimeoutSecs() : adSelectorConfig.getAdapterLoadTimeoutSecs(),
                                                                          adapterConfig.getPlacement(),
                                                                          adapterConfig.getExt(),
                                                                          adapterFilters,
                                                                          appServices,
                                                                          taskExecutorService,
                                                                          adapterErrorMapper,
                                                                          showErrorMapper,
                                                                          new BaseAdAdapterCallbackDispatcher(appServices),
                                                                          ChartboostProxy.getInstance(),
                ChartboostIbaConfigurator.getInstance()
        );
        return adapter;
    }

    @Override
    public String getAdNetworkId() {
        return AD_NETWORK_ID;
    }

    /**
     * Returns a new set on each call that holds only DEFAULT, filled by the instance initializer
     * of an anonymous HashSet subclass.
     */
    @Override
    public Set<AdAdapterFactoryImpls> getFactoryImplementations() {
        return new HashSet<AdAdapterFactoryImpls>() {
            {
                add(AdAdapterFactoryImpls.DEFAULT);
            }
        };
    }

    /**
     * Creates a new mapper on every call rather than caching one.
     */
    @Override
    public AdAdapterErrorMapper retrieveErrorMapper() {
        return new ChartboostErrorMapper();
    }
}
