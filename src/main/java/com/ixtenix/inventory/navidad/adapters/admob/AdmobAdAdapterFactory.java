/*
 * Builds AdMob ad adapters from configuration, choosing the adapter class by a provider type
 * string. createAdapter first obtains the filter list and an error mapper, then hands them to one
 * of four type-specific builders along with the adapter and selector configs. Each builder
 * resolves load timeouts by preferring the per-adapter setting over the selector-wide one. Every
 * new adapter gets its own callback dispatcher and AdmobProxy, while all of them share the
 * singleton IBA configurator.
 */
package com.ixtenix.inventory.navidad.adapters.admob;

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
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig.AdAdapterConfig;
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig.AdSelectorConfig;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdmobAdAdapterFactory extends BaseAdAdapterFactory {

	/**
	 * Passed to every adapter this factory builds, to their callback dispatchers and to the filter
	 * factory.
	 */
	protected AppServices appServices;

	private AdAdapterFilterFactory filterFactory;


	/**
	 * Both dependencies are kept for the factory's lifetime, and filterFactory is used on every
	 * createAdapter call.
	 */
	public AdmobAdAdapterFactory(AppServices appServices, AdAdapterFilterFactory filterFactory) {
		this.appServices = appServices;
		this.filterFactory = filterFactory;
	}

	@Override
	public String getAdNetworkId() {
		// Fixed network identifier reported for every adapter this factory produces.
		return "AdMob";
	}

	@Override
	public AdAdapter createAdapter(String adProviderType, TaskExecutorService taskExecutorService,
								   AdAdapterConfig adAdapterConfig, AdSelectorConfig adSelectorConfig, AdAdapterFactoryCustomParameters customParameters) {

		// The filter list comes from the filter factory, built from this adapter's config and the
		// app services.
		var adapterFilterList = filterFactory.createInstanceList(adAdapterConfig, appServices);
		var adAdapterErrorMapper = retrieveErrorMapper();
		var adAdapterShowErrorMapper = retrieveShowErrorMapper(adAdapterErrorMapper);

		AdAdapter adAdapter;
		// The provider type picks the adapter: "banner" and "interstitial" map directly, "video"
		// builds a rewarded adapter and "gamewall" a native one; matching is case-sensitive, and a
		// null type throws NullPointerException at this switch.
		switch (adProviderType) {
			case "banner":
				adAdapter = createBannerAdapter(
						taskExecutorService,
						adAdapterConfig,
						adSelectorConfig,
						adapterFilterList,
						adAdapterErrorMapper,
						adAdapterShowErrorMapper,
						customParameters
				);
				break;
			case "interstitial":
				adAdapter = createInterstitialAdapter(
						taskExecutorService,
						adAdapterConfig,
						adSelectorConfig,
						adapterFilterList,
						adAdapterErrorMapper,
						adAdapterShowErrorMapper,
						customParameters);
				break;
			case "video":
				adAdapter = createRewardedAdapter(
						taskExecutorService,
						adAdapterConfig,
						adSelectorConfig,
						adapterFilterList,
						adAdapterErrorMapper,
						adAdapterShowErrorMapper,
						customParameters);
				break;
			case "gamewall":
				adAdapter = createNativeAdapter(
						taskExecutorService,
						adAdapterConfig,
						adSelectorConfig,
						adapterFilterList,
						adAdapterErrorMapper,
						adAdapterShowErrorMapper,
						customParameters);
				break;
			default:
				// Any other provider type yields null rather than an exception.
				adAdapter = null;
				break;
		}
		return adAdapter;
	}

	public AdAdapter createBannerAdapter(TaskExecutorService taskExecutorService, AdAdapterConfig adAdapterConfig,
										 AdSelectorConfig adSelectorConfig, List<AdapterFilter> adapterFilterList,
										 AdAdapterErrorMapper adAdapterErrorMapper,
										 AdAdapterShowErrorMapper adAdapterShowErrorMapper,
										 AdAdapterFactoryCustomParameters customParameters) {
		// Each timeout or interval takes the adapter config value when it is non-null, else the
		// selector default; for example, an adapter timeout of null with a selector timeout of 30
		// gives 30, while an adapter value of 10 gives 10 whatever the selector says. Only banners
		// also take reload and refresh intervals.
		return new AdmobBannerAdapter(
				adAdapterConfig.getAdProviderId(),
				adAdapterConfig.getSdkId(),
				adAdapterConfig.isIba(),
				adAdapterConfig.getAdapterLoadTimeoutSecs() != null ? adAdapterConfig.getAdapterLoadTimeoutSecs() : adSelectorConfig.getAdapterLoadTimeoutSecs(),
				adAdapterConfig.getBannerReloadIntervalSecs() != null ? adAdapterConfig.getBannerReloadIntervalSecs() : adSelectorConfig.getBannerReloadIntervalSecs(),
				adAdapterConfig.getBannerRefreshIntervalSecs() != null ? adAdapterConfig.getBannerRefreshIntervalSecs() : adSelectorConfig.getBannerRefreshIntervalSecs(),
				adAdapterConfig.getPlacement(),
				adAdapterConfig.getExt(),
				adapterFilterList,
				appServices,
				taskExecutorService,
				adAdapterErrorMapper,
				new BaseAdAdapterCallbackDispatcher(appServices),
				new AdmobProxy(),
				AdmobIbaConfigurator.getInstance());
	}

    public AdAdapter createInterstitialAdapter (TaskExecutorService taskExecutorService, AdAdapterConfig adAdapterConfig,
                                                AdSelectorConfig adSelectorConfig, List<AdapterFilter> adapterFilterList,
                                                AdAdapterErrorMapper adAdapterErrorMapper,
                                                AdAdapterShowErrorMapper adAdapterShowErrorMapper,
											  	AdAdapterFactoryCustomParameters customParameters) {
		// The interstitial, native and rewarded builders pass the same arguments in the same
		// order, differ only in the class constructed, and take no banner intervals.
		return new AdmobInterstitialAdapter(
				adAdapterConfig.getAdProviderId(),
				adAdapterConfig.getSdkId(),
				adAdapterConfig.isIba(),
				adAdapterConfig.getAdapterLoadTimeoutSecs() != null ? adAdapterConfig.getAdapterLoadTimeoutSecs() : adSelectorConfig.getAdapterLoadTimeoutSecs(),
				adAdapterConfig.getPlacement(),
				adAdapterConfig.getExt(),
				adapterFilterList,
				appServices,
				taskExecutorService,
				adAdapterErrorMapper,
				new BaseAdAdapterCallbackDispatcher(appServices),
				new AdmobProxy(),
				AdmobIbaConfigurator.getInstance());
	}

	public AdAdapter createNativeAdapter(TaskExecutorService taskExecutorService, AdAdapterConfig adAdapterConfig,
										 AdSelectorConfig adSelectorConfig, List<AdapterFilter> adapterFilterList,
										 AdAdapterErrorMapper adAdapterErrorMapper,
										 AdAdapterShowErrorMapper adAdapterShowErrorMapper,
										 AdAdapterFactoryCustomParameters customParameters) {
		return new AdmobNativeAdapter(
				adAdapterConfig.getAdProviderId(),
				adAdapterConfig.getSdkId(),
				adAdapterConfig.isIba(),
				adAdapterConfig.getAdapterLoadTimeoutSecs() != null ? adAdapterConfig.getAdapterLoadTimeoutSecs() : adSelectorConfig.getAdapterLoadTimeoutSecs(),
				adAdapterConfig.getPlacement(),
				adAdapterConfig.getExt(),
				adapterFilterList,
				appServices,
				taskExecutorService,
				adAdapterErrorMapper,
				new BaseAdAdapterCallbackDispatcher(appServices),
				new AdmobProxy(),
				AdmobIbaConfigurator.getInstance());
	}

	public AdAdapter createRewardedAdapter(TaskExecutorService taskExecutorService, AdAdapterConfig adAdapterConfig,
										   AdSelectorConfig adSelectorConfig, List<AdapterFilter> adapterFilterList,
										   AdAdapterErrorMapper adAdapterErrorMapper,
										   AdAdapterShowErrorMapper adAdapterShowErrorMapper,
										   AdAdapterFactoryCustomParameters customParameters) {
		return new AdmobRewardedAdapter(
				adAdapterConfig.getAdProviderId(),
				adAdapterConfig.getSdkId(),
				adAdapterConfig.isIba(),
				adAdapterConfig.getAdapterLoadTimeoutSecs() != null ? adAdapterConfig.getAdapterLoadTimeoutSecs() : adSelectorConfig.getAdapterLoadTimeoutSecs(),
				adAdapterConfig.getPlacement(),
				adAdapterConfig.getExt(),
				adapterFilterList,
				appServices,
				taskExecutorService,
				adAdapterErrorMapper,
				new BaseAdAdapterCallbackDispatcher(appServices),
				new AdmobProxy(),
				AdmobIbaConfigurator.getInstance());
	}

	/**
	 * Casts rather than creates, so a non-null result is the same mapper instance; it is null when
	 * the mapper does not implement the show error interface.
	 */
	private AdAdapterShowErrorMapper retrieveShowErrorMapper(AdAdapterErrorMapper adAdapterErrorMapper) {
		return adAdapterErrorMapper instanceof AdAdapterShowErrorMapper ? (AdAdapterShowErrorMapper) adAdapterErrorMapper : null;
	}

	@Override
	public Set<AdAdapterFactoryImpls> getFactoryImplementations() {
		// Double-brace initialization yields a set holding only DEFAULT, so this factory declares
		// the default implementation alone.
		return new HashSet<>() {{
			add(AdAdapterFactoryImpls.DEFAULT);
		}};
	}

	@Override
	public AdAdapterErrorMapper retrieveErrorMapper() {
		// A new mapper on every call; AdmobErrorMapper has no fields, so the instances are
		// interchangeable.
		return new AdmobErrorMapper();
	}

}
