/*
 * Builds IronSource mediation ad adapters for the ad types "banner", "interstitial" and "video"
 * from per-adapter and selector configuration. createAdapter first builds the filter list and the
 * error mapper for the adapter it is about to return, then dispatches on the ad type. For banners,
 * the configured factory implementation chooses between the offline and the mediation banner
 * adapter. Load timeouts and banner intervals come from the adapter config when they are positive
 * and otherwise fall back to the selector config. The mediation adapters share one
 * IronSourceMediationProxy and one IronSourceMediationIbaConfigurator, both obtained through their
 * getInstance methods.
 */
package com.ixtenix.inventory.navidad.adapters.ironsource;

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

public class IronSourceMediationAdAdapterFactory extends BaseAdAdapterFactory {

    /**
     * Kept for the factory's lifetime and passed into the constructor of every adapter this
     * factory builds, as well as into the filter factory.
     */
    private AppServices appServices;
    /**
     * Turns an adapter config plus appServices into the filter list for one adapter.
     */
    private AdAdapterFilterFactory filterFactory;

    public IronSourceMediationAdAdapterFactory(AppServices appServices, AdAdapterFilterFactory filterFactory) {
        this.appServices = appServices;
        this.filterFactory = filterFactory;
    }

    /**
     * Builds the mediation banner adapter. Each timing value uses the adapter config's number when
     * it is greater than zero and the selector's otherwise, so 0 or a negative value means
     * "inherit". For example, an adapter load timeout of 0 with a selector value of 30 gives 30,
     * while an adapter value of 10 gives 10 whatever the selector says.
     */
    private AdAdapter createBannerAdapter(TaskExecutorService taskExecutorService,
                                          NavidAdConfig.AdAdapterConfig adapterConfig,
                                          NavidAdConfig.AdSelectorConfig selectorConfig,
                                          List<AdapterFilter> filters,
                                          AdAdapterErrorMapper adaptre,
                                          AdAdapterShowErrorMapper showErrorMapper,
                                          AdAdapterFactoryCustomParameters customParameters) {
        return new IronSourceMediationBannerAdapter(adapterConfig.getAdProviderId(),
                adapterConfig.getSdkId(),
                adapterConfig.isIba(),
                adapterConfig.getAdapterLoadTimeoutSecs() > 0 ? adapterConfig.getAdapterLoadTimeoutSecs() : selectorConfig.getAdapterLoadTimeoutSecs(),
                adapterConfig.getBannerReloadIntervalSecs() > 0 ? adapterConfig.getBannerReloadIntervalSecs() : selectorConfig.getBannerReloadIntervalSecs(),
                adapterConfig.getBannerRefreshIntervalSecs() > 0 ? adapterConfig.getBannerRefreshIntervalSecs() : selectorConfig.getBannerRefreshIntervalSecs(),
                adapterConfig.getPlacement(),
                adapterConfig.getExt(),
                filters,
                appServices,
                taskExecutorService,
                adaptre,
                new BaseAdAdapterCallbackDispatcher(appServices),
                IronSourceMediationProxy.getInstance(customParameters.getPropertyChangeSupport()),
                IronSourceMediationIbaConfigurator.getInstance());
    }

    /**
     * Offline banner variant: it uses the same timing fallbacks but receives no placement map,
     * proxy, IBA configurator or show-error mapper.
     */
    private AdAdapter createOfflineBannerAdapter(TaskExecutorService taskExecutorService,
                                          NavidAdConfig.AdAdapterConfig adapterConfig,
                                          NavidAdConfig.AdSelectorConfig selectorConfig,
                                          List<AdapterFilter> filters,
                                          AdAdapterErrorMapper adapter) {
        return new IronSourceMediationOfflineBannerAdapter(adapterConfig.getAdProviderId(),
                adapterConfig.getSdkId(),
                adapterConfig.isIba(),
                adapterConfig.getAdapterLoadTimeoutSecs() > 0 ? adapterConfig.getAdapterLoadTimeoutSecs() : selectorConfig.getAdapterLoadTimeoutSecs(),
                adapterConfig.getBannerReloadIntervalSecs() > 0 ? adapterConfig.getBannerReloadIntervalSecs() : selectorConfig.getBannerReloadIntervalSecs(),
                adapterConfig.getBannerRefreshIntervalSecs() > 0 ? adapterConfig.getBannerRefreshIntervalSecs() : selectorConfig.getBannerRefreshIntervalSecs(),
                adapterConfig.getExt(),
                filters,
                appServices,
                taskExecutorService,
                adapter,
                new BaseAdAdapterCallbackDispatcher(appServices));
    }

    /**
     * Returns the load-error mapper cast to AdAdapterShowErrorMapper when it also implements that
     * interface, and null otherwise; a null argument also gives null, because instanceof is false
     * for null.
     */
    private AdAdapterShowErrorMapper retrieveShowErrorMapper(AdAdapterErrorMapper adapter) {
        AdAdapterShowErrorMapper showErrorMapper = null;
        if (adapter instanceof AdAdapterShowErrorMapper) {
            showErrorMapper = (AdAdapterShowErrorMapper) adapter;
        }
        return showErrorMapper;
    }

    @Override
    public AdAdapter createAdapter(String adType,
                                   TaskExecutorService taskExecutorService,
                                   NavidAdConfig.AdAdapterConfig adapterConfig,
                                   NavidAdConfig.AdSelectorConfig selectorConfig,
                                   AdAdapterFactoryCustomParameters customParameters) {
        // Filters are built anew on each call from this adapter's own config, so adapters never
        // share a filter list.
        List<AdapterFilter> filters = filterFactory.createInstanceList(adapterConfig, appServices);
        // One mapper instance serves as the load-error mapper and, when it implements the
        // show-error interface, as the show-error mapper too.
        AdAdapterErrorMapper adapter = retrieveErrorMapper();
        AdAdapterShowErrorMapper showErrorMapper = retrieveShowErrorMapper(adapter);
        // Converts the backend config value into the enum. Only the banner branch consults the
        // result.
        AdAdapterFactoryImpls factoryImpl = AdAdapterFactoryImpls.convertFromBeToType(adapterConfig.getFactoryImplementation());
        switch (adType) {
            case "banner":
                // The constant is on the left of equals, so a null factoryImpl simply fails the
                // test. Any value other than OFFLINE falls through to the mediation banner.
                if (AdAdapterFactoryImpls.OFFLINE.equals(factoryImpl)) {
                    return createOfflineBannerAdapter(taskExecutorService, adapterConfig,
                            selectorConfig, filters, adapter);
                } else {
                    return createBannerAdapter(taskExecutorService, adapterConfig,
                            selectorConfig, filters, adapter, showErrorMapper, customParameters);
                }
            case "interstitial":
                return createInterstitialAdapter(taskExecutorService, adapterConfig,
                        selectorConfig, filters, adapter, showErrorMapper, customParameters);
            case "video":
                return createRewardedAdapter(taskExecutorService, adapterConfig,
                        selectorConfig, filters, adapter, showErrorMapper, customParameters);
            // Unrecognised ad types return null, so callers must handle a missing adapter. A null
            // adType throws NullPointerException at the string switch.
            default:
                return null;
        }
    }

    /**
     * Builds the interstitial adapter. Only the load timeout uses the adapter/selector fallback,
     * because interstitials have no banner intervals.
     */
    public AdAdapter createInterstitialAdapter(TaskExecutorService taskExecutorService,
                                               NavidAdConfig.AdAdapterConfig adapterConfig,
                                               NavidAdConfig.AdSelectorConfig selectorConfig,
                                               List<AdapterFilter> filters,
                                               AdAdapterErrorMapper adapter,
                                               AdAdapterShowErrorMapper showErrorMapper,
                                               AdAdapterFactoryCustomParameters customParameters) {
        return new IronSourceMediationInterstitialAdapter(adapterConfig.getAdProviderId(),
                adapterConfig.getSdkId(),
                adapterConfig.isIba(),
                adapterConfig.getAdapterLoadTimeoutSecs() > 0 ? adapterConfig.getAdapterLoadTimeoutSecs() : selectorConfig.getAdapterLoadTimeoutSecs(),
                adapterConfig.getPlacement(),
                adapterConfig.getExt(), filters, appServices,
                taskExecutorService, adapter, new BaseAdAdapterCallbackDispatcher(appServices),
                IronSourceMediationProxy.getInstance(customParameters.getPropertyChangeSupport()),
                IronSourceMediationIbaConfigurator.getInstance());
    }

    /**
     * Builds the rewarded adapter for the "video" type. The arguments and fallbacks are the same
     * as for the interstitial, but a different adapter class is constructed.
     */
    public AdAdapter createRewardedAdapter(TaskExecutorService taskExecutorService,
                                           NavidAdConfig.AdAdapterConfig adapterConfig,
                                           NavidAdConfig.AdSelectorConfig selectorConfig,
                                           List<AdapterFilter> filters,
                                           AdAdapterErrorMapper adapter,
                                           AdAdapterShowErrorMapper showErrorMapper,
                                           AdAdapterFactoryCustomParameters customParameters) {
        return new IronSourceMediationRewardedAdapter(adapterConfig.getAdProviderId(),
                adapterConfig.getSdkId(),
                adapterConfig.isIba(),
                adapterConfig.getAdapterLoadTimeoutSecs() > 0 ? adapterConfig.getAdapterLoadTimeoutSecs() : selectorConfig.getAdapterLoadTimeoutSecs(),
                adapterConfig.getPlacement(),
                adapterConfig.getExt(), filters, appServices,
                taskExecutorService, adapter, new BaseAdAdapterCallbackDispatcher(appServices),
                IronSourceMediationProxy.getInstance(customParameters.getPropertyChangeSupport()),
                IronSourceMediationIbaConfigurator.getInstance());
    }
    /**
     * Fixed network identifier string that this factory reports.
     */
    @Override
    public String getAdNetworkId() {
        return "SupersonicAds";
    }

    /**
     * Declares MEDIATION and OFFLINE as the implementations handled here. The double-brace
     * initialiser creates a new anonymous HashSet subclass on every call.
     */
    @Override
    public Set<AdAdapterFactoryImpls> getFactoryImplementations() {
        return new HashSet<AdAdapterFactoryImpls>() {{
            add(AdAdapterFactoryImpls.MEDIATION);
            add(AdAdapterFactoryImpls.OFFLINE);
        }};
    }

    /**
     * A new IronSourceMediationErrorMapper is created on each call, so mapper instances are not
     * shared between adapters.
     */
    @Override
    public AdAdapterErrorMapper retrieveErrorMapper() {
        return new IronSourceMediationErrorMapper();
    }
}
