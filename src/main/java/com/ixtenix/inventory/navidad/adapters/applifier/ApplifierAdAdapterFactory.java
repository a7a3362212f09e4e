/*
 * Builds Applifier ad adapters for two ad formats from network and selector configuration.
 * createAdapter first asks the filter factory for the network's filters, then picks a builder by
 * format string. Each builder passes the config fields, a resolved priority, a new AdReporter and
 * the ApplifierProxy singleton into the adapter constructor. The appServices and filterFactory
 * given at construction are shared by every adapter this factory builds.
 */
package com.ixtenix.inventory.navidad.adapters.applifier;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig;

import services.AppServices;

import filters.AdapterFilter;

import java.util.List;
import java.util.Set;

import tasks.TaskExecutor;

import factory.AdAdapterFactory;
import factory.AdapterConfigOverrides;
import factory.FilterFactory;

import implementations.AdapterImplementation;

import reporting.AdReporter;

@Keep
public class ApplifierAdAdapterFactory extends AdAdapterFactory
{
    /**
     * Passed to filter creation, to each adapter and to each AdReporter this factory creates.
     */
    private AppServices appServices;
    private FilterFactory filterFactory;

    public ApplifierAdAdapterFactory(AppServices appServices, FilterFactory filterFactory) {
        this.appServices = appServices;
        this.filterFactory = filterFactory;
    }

    @Override
    public AdAdapter createAdapter(String adFormat, @NonNull TaskExecutor taskExecutor, @NonNull NavidAdConfig.AdAdapterConfig adNetworkConfig, @NonNull NavidAdConfig.AdSelectorConfig adFormatSelectorConfig, AdapterConfigOverrides adapterConfigOverrides) {

        // Filters are built once per call, and the same list goes to whichever adapter is created.
        final List<AdapterFilter> adapterConfigFilters = filterFactory.createFilters(adNetworkConfig, appServices);
        AdAdapter adAdapter = null;
        // Only "interstitial" and "video" match; any other format leaves adAdapter null and the
        // method returns null, while a null format string makes the switch throw
        // NullPointerException.
        switch (adFormat) {
            case "interstitial":
                adAdapter = createInterstitialAdapter(taskExecutor, adNetworkConfig, adFormatSelectorConfig, adapterConfigFilters);
                break;

            // The "video" format is served by the rewarded adapter.
            case "video":
                adAdapter = createRewardedAdapter(taskExecutor, adNetworkConfig, adFormatSelectorConfig, adapterConfigFilters);
                break;
        }

        // Extra parameters are applied only when a format matched, so an unknown format returns
        // null without touching the config.
        if (adAdapter != null) {
            adAdapter.setExtraParameters(adNetworkConfig.extraParameters);
        }

        return adAdapter;
    }

    public AdAdapter createInterstitialAdapter(TaskExecutor taskExecutor, final NavidAdConfig.AdAdapterConfig adAdapterConfig, final NavidAdConfig.AdSelectorConfig adFormatSelectorConfig, List<AdapterFilter> adapterConfigFilters) {
        // Priority falls back to the selector's default when the adapter config has none; e.g.
        // priority null with defaultPriority 3 gives the adapter 3, while priority 7 is used as
        // is.
        return new ApplifierInterstitialAdapter(adAdapterConfig.adProviderId, adAdapterConfig.sdkId, adAdapterConfig.ibaMode, adAdapterConfig.priority != null ? adAdapterConfig.priority : adFormatSelectorConfig.defaultPriority, adAdapterConfig.timeouts, adapterConfigFilters, appServices, taskExecutor, new AdReporter(appServices), ApplifierProxy.getInstance(),
                adAdapterConfig.getAdditionalData()
        );
    }

    public AdAdapter createRewardedAdapter(TaskExecutor taskExecutor, final NavidAdConfig.AdAdapterConfig adAdapterConfig, final NavidAdConfig.AdSelectorConfig adFormatSelectorConfig, List<AdapterFilter> adapterConfigFilters) {
        // Takes the same arguments as the interstitial builder, including the priority fallback;
        // only the adapter class differs.
        return new ApplifierRewardedAdapter(adAdapterConfig.adProviderId, adAdapterConfig.sdkId, adAdapterConfig.ibaMode, adAdapterConfig.priority != null ? adAdapterConfig.priority : adFormatSelectorConfig.defaultPriority, adAdapterConfig.timeouts,
                adapterConfigFilters, appServices, taskExecutor, new AdReporter(appServices), ApplifierProxy.getInstance(),
                adAdapterConfig.getAdditionalData()
        );
    }

    @Override
    public String getAdNetworkId() {
        // Fixed identifier under which this factory's network is known.
        return "Applifier";
    }

    @Override
    public Set<AdapterImplementation> getFactoryImplementations() {
        // Returns a new set on each call, so callers may change it without affecting later calls.
        return new FactoryImplementations();
    }
}
