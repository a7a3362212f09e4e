/*
 * Builds the offline banner adapter that the ad system uses when no network ad is fetched.
 * createAdapter first creates the filters and error mappers for the request. It then returns an
 * OfflineBannerAdapter only when the ad type is "banner" and the configured provider id matches
 * o7offline; every other request gets null. Load timeout, reload interval and refresh interval are
 * taken from the adapter config, with the selector config as fallback. The factory reports the
 * OFFLINE implementation and a fixed network id.
 */
package com.ixtenix.inventory.navidad.adapters.offline;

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
import com.ixtenix.inventory.navidad.o7.be.AdProviderIds;
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Factory for offline ads. Creates an {@link OfflineBannerAdapter} for banner requests whose
 * ad provider id is 'o7offline'.
 */
public class OfflineAdAdapterFactory extends BaseAdAdapterFactory {

    /**
     * Shared services passed to the filter factory, to each created adapter and to its callback
     * dispatcher.
     */
    private AppServices appServices;
    /**
     * Builds the adapter filters from each adapter config.
     */
    private AdAdapterFilterFactory filterFactory;

    public OfflineAdAdapterFactory(AppServices appServices, AdAdapterFilterFactory filterFactory) {

        this.appServices = appServices;
        this.filterFactory = filterFactory;
    }

    @Override
    public AdAdapter createAdapter(String adType,
                                   TaskExecutorService taskExecutorService,
                                   NavidAdConfig.AdAdapterConfig adAdapterConfig,
                                   NavidAdConfig.AdSelectorConfig adSelectorConfig,
                                   AdAdapterFactoryCustomParameters customParameters) {

        // A new filter list is built on every call, so adapters from different calls do not share
        // filter instances.
        List<AdapterFilter> filters = filterFactory.createInstanceList(adAdapterConfig, appServices);
        // We retrieve a standard error mapper and cast it to the show error mapper
        AdAdapterErrorMapper errorMapper = retrieveErrorMapper();
        // This is null when the mapper from retrieveErrorMapper is not also an
        // AdAdapterShowErrorMapper.
        AdAdapterShowErrorMapper showErrorMapper = retrieveShowErrorMapper(errorMapper);

        AdAdapter adapter = null;

        // A switch on a String throws NullPointerException when adType is null, so callers must
        // pass a non-null type.
        switch (adType) {
            case "banner":
                // Calling equals on the constant means a null provider id just fails the check. A
                // banner request for any other provider falls through with adapter still null.
                if (AdProviderIds.o7offline.equals(adAdapterConfig.getAdProviderId())) {
                    adapter = createBannerAdapter(
                            taskExecutorService,
                            adAdapterConfig,
                            adSelectorConfig,
                            filters,
                            errorMapper,
                            showErrorMapper,
                            customParameters);
                }
                break;
            default:
                break;
        }

        // Null here means this factory does not serve the request: either the type is not "banner"
        // or the provider is not o7offline.
        return adapter;
    }

    private AdAdapterShowErrorMapper retrieveShowErrorMapper(AdAdapterErrorMapper errorMapper) {
        if (errorMapper instanceof AdAdapterShowErrorMapper) {
            return (AdAdapterShowErrorMapper) errorMapper;
        }
        return null;
    }

    public AdAdapter createBannerAdapter(TaskExecutorService taskExecutorService,
                                         NavidAdConfig.AdAdapterConfig adAdapterConfig,
                                         NavidAdConfig.AdSelectorConfig adSelectorConfig,
                                         List<AdapterFilter> filters,
                                         AdAdapterErrorMapper errorMapper,
                                         AdAdapterShowErrorMapper showErrorMapper,
                                         AdAdapterFactoryCustomParameters customParameters) {

        // Each timing uses the adapter config value when it is above zero and otherwise falls back
        // to the selector config. For example, an adapter load timeout of 0 with a selector value
        // of 10 gives 10, while 5 gives 5; negative values also fall back.
        return new OfflineBannerAdapter(adAdapterConfig.getAdProviderId(),
                adAdapterConfig.getSdkId(),
                adAdapterConfig.isIba(),
                adAdapterConfig.getAdapterLoadTimeoutSecs() > 0 ? adAdapterConfig.getAdapterLoadTimeoutSecs() : adSelectorConfig.getAdapterLoadTimeoutSecs(),
                adAdapterConfig.getBannerReloadIntervalSecs() > 0 ? adAdapterConfig.getBannerReloadIntervalSecs() : adSelectorConfig.getBannerReloadIntervalSecs(),
                adAdapterConfig.getBannerRefreshIntervalSecs() > 0 ? adAdapterConfig.getBannerRefreshIntervalSecs () : adSelectorConfig.getBannerRefreshIntervalSecs(),
                adAdapterConfig.getExt(),
                filters,
                appServices,
                taskExecutorService,
                errorMapper,
                new BaseAdAdapterCallbackDispatcher(appServices));
    }

    @Override
    public String getAdNetworkId() {
        // The network id is a fixed literal that does not depend on the config.
        return "Outfit7";
    }

    @Override
    public Set<AdAdapterFactoryImpls> getFactoryImplementations() {
        // The double-brace initializer creates an anonymous HashSet subclass, and each call
        // returns a new set.
        return new HashSet<AdAdapterFactoryImpls>() {{
            add(AdAdapterFactoryImpls.OFFLINE);
        }};
    }

    @Override
    public AdAdapterErrorMapper retrieveErrorMapper() {
        // A new OfflineErrorMapper is made on every call, so each createAdapter call gets its own
        // mapper.
        return new OfflineErrorMapper();
    }
}
