/*
 * Wires the ad system's object graph with Dagger. The builder collects three required instances,
 * the constructor passes them to initialize, and initialize chains providers so that each later
 * provider is built from earlier ones. Nothing is instantiated during wiring; an object is created
 * the first time a getter calls get() on its provider, and that call pulls in its dependencies.
 * Most providers are wrapped in DoubleCheck, so each such object is created once per component and
 * then shared. For example, one storage controller per ad format reaches that format's selector
 * controller, display registry, result processor and getter.
 */
package com.ixtenix.inventory.navidad.di;

import com.google.common.collect.ImmutableSet;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.O7AdsNavidad;
import com.ixtenix.inventory.navidad.ads.banners.BannerAdDisplayController;
import com.ixtenix.inventory.navidad.ads.banners.defaultad.DefaultBannerAdUnitResult;
import com.ixtenix.inventory.navidad.ads.banners.ui.BannerAdDisplayChoreographer;
import com.ixtenix.inventory.navidad.ads.interstitials.defaultad.DefaultInterstitialAdUnitResult;
import com.ixtenix.inventory.navidad.ads.natives.NativeAdDisplayController;
import com.ixtenix.inventory.navidad.ads.natives.defaultad.DefaultNativeAdUnitResult;
import com.ixtenix.inventory.navidad.ads.rewarded.defaultad.DefaultRewardedAdUnitResult;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapterRegistry;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.display.AdDisplayRegistry;
import com.ixtenix.inventory.navidad.core.display.AdUnitResultProcessor;
import com.ixtenix.inventory.navidad.core.display.FullpageAdDisplayController;
import com.ixtenix.inventory.navidad.core.events.AdEventUtil;
import com.ixtenix.inventory.navidad.core.factories.AdAdapterFactory;
import com.ixtenix.inventory.navidad.core.factories.AdAdapterFilterFactory;
import com.ixtenix.inventory.navidad.core.factories.AdSelectorFactory;
import com.ixtenix.inventory.navidad.core.factories.StopConditionFactory;
import com.ixtenix.inventory.navidad.core.selection.AdSelectorController;
import com.ixtenix.inventory.navidad.core.selection.AdSelectorRegistry;
import com.ixtenix.inventory.navidad.core.selection.O7AdsNavidadNotifier;
import com.ixtenix.inventory.navidad.core.storage.AdStorageController;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.SetFactory;

import java.beans.PropertyChangeSupport;
import java.util.Set;

import javax.inject.Provider;

public final class DaggerNavidadComponent implements NavidadComponent {

    /**
     * Raw instance kept beside appServicesProvider because getProvideModuleAdAdapterFactories
     * passes it straight to the module method rather than reading it through a provider.
     */
    private final AppServices appServices;

    private Provider<AppServices> appServicesProvider;

    private Provider<AdAdapterFilterFactory> provideAdAdpterFilterFactoryProvider;

    private Provider<AdAdapterFactory> provideOfflineAdapterFactoryProvider;

    private Provider<AdAdapterFactory> provideCyneTraFactoryProvider;

    private Provider<O7AdsNavidad> o7adsNavidadProvider;

    /**
     * Not wrapped in DoubleCheck, so every get() calls the module method again and yields a newly
     * computed set.
     */
    private Provider<Set<AdAdapterFactory>> provideModuleAdAdapterFactoriesProvider;

    /**
     * Combines the offline and CyneTra factories with the module-supplied collection; only the
     * adapter registry reads it.
     */
    private Provider<Set<AdAdapterFactory>> setOfAdAdapterFactoryProvider;

    /**
     * Not part of the combined factory set; the registry receives it as a separate argument.
     */
    private Provider<AdAdapterFactory> provideExternalAdapterFactoryProvider;

    private Provider<AdAdapterRegistry> provideAdAdapterRegistryProvider;

    /**
     * The four RTB storage controllers go only to the ad selector factory and to their own
     * getters, never to a format's selector or display controller.
     */
    private Provider<AdStorageController<DefaultBannerAdUnitResult>>
            provideDefaultBannerRtbAdStorageControllerProvider;

    private Provider<AdStorageController<DefaultInterstitialAdUnitResult>>
            provideInterstitialRtbAdStorageControllerProvider;

    private Provider<AdStorageController<DefaultRewardedAdUnitResult>>
            provideRewardedRtbAdStorageControllerProvider;

    private Provider<AdStorageController<DefaultNativeAdUnitResult>>
            provideNativeRtbAdStorageControllerProvider;

    private Provider<AdSelectorFactory> provideAdSelectorFactoryProvider;

    private Provider<StopConditionFactory> provideStopConditionFactoryProvider;

    private Provider<AdSelectorRegistry> provideAdSelectorRegistryProvider;

    /**
     * Each format has three executors: one for its selector controller, one for its display
     * controller, and a format-wide one that both of those controllers receive.
     */
    private Provider<TaskExecutorService>
            provideDefaultInterstitialSelectorControllerGuavaTaskExecutorProvider;

    /**
     * The single interstitial storage instance shared by the interstitial selector controller,
     * display registry, result processor and storage getter.
     */
    private Provider<AdStorageController<DefaultInterstitialAdUnitResult>>
            provideInterstitialAdStorageControllerProvider;

    private Provider<TaskExecutorService> provideInterstitialGuavaTaskExecutorProvider;

    /**
     * One memoized notifier, passed to all four selector controllers and to the banner display
     * controller.
     */
    private Provider<O7AdsNavidadNotifier> provideO7AdsNavidadNotifierProvider;

    /**
     * The builder-supplied PropertyChangeSupport, shared by the four selector controllers.
     */
    private Provider<PropertyChangeSupport> propertChangeSupportProvider;

    private Provider<AdSelectorController> provideDefaultInterstitialAdSelectorControllerProvider;

    private Provider<TaskExecutorService> provideDefaultRewardedSelectorControllerGuavaTaskExecutorProvider;

    private Provider<AdStorageController<DefaultRewardedAdUnitResult>>
            provideRewardedAdStorageControllerProvider;

    private Provider<TaskExecutorService> provideRewardedGuavaTaskExecutorProvider;

    private Provider<AdSelectorController> provideDefaultRewardedAdSelectorControllerProvider;

    private Provider<TaskExecutorService> provideDefaultBannerSelectorControllerGuavaTaskExecutorProvider;

    private Provider<AdStorageController<DefaultBannerAdUnitResult>>
            provideDefaultBannerAdStorageControllerProvider;

    private Provider<TaskExecutorService> provideBannerGuavaTaskExecutorProvider;

    private Provider<AdSelectorController> provideDefaultBannerAdSelectorControllerProvider;

    private Provider<TaskExecutorService> provideDefaultNativeSelectorControllerGuavaTaskExecutorProvider;

    private Provider<AdStorageController<DefaultNativeAdUnitResult>>
            provideNativeAdStorageControllerProvider;

    private Provider<TaskExecutorService> provideNativeGuavaTaskExecutorProvider;

    private Provider<AdSelectorController> provideDefaultNativeAdSelectorControllerProvider;

    private Provider<AdDisplayRegistry<DefaultInterstitialAdUnitResult>>
            provideDefaultInterstitialAdDisplayRegistryProvider;

    private Provider<AdUnitResultProcessor<DefaultInterstitialAdUnitResult>>
            provideDefaultInterstitialAdUnitResultProcessorProvider;

    private Provider<TaskExecutorService>
            provideDefaultInterstitialDisplayControllerGuavaTaskExecutorProvider;

    /**
     * One memoized instance, passed to each of the four display controllers.
     */
    private Provider<AdEventUtil> provideAdEventUtilProvider;

    private Provider<FullpageAdDisplayController> provideDefaultInterstitialAdDisplayControllerProvider;

    private Provider<AdDisplayRegistry<DefaultRewardedAdUnitResult>>
            provideDefaultRewardedAdDisplayRegistryProvider;

    private Provider<AdUnitResultProcessor<DefaultRewardedAdUnitResult>>
            provideDefaultRewardedAdUnitResultProcessorProvider;

    private Provider<TaskExecutorService>
            provideDefaultRewardedDisplayControllerGuavaTaskExecutorProvider;

    private Provider<FullpageAdDisplayController> provideDefaultRewardedAdDisplayControllerProvider;

    private Provider<AdDisplayRegistry<DefaultBannerAdUnitResult>>
            provideDefaultBannerAdDisplayRegistryProvider;

    private Provider<AdUnitResultProcessor<DefaultBannerAdUnitResult>>
            provideDefaultBannerAdUnitResultProcessorProvider;

    private Provider<TaskExecutorService>
            provideDefaultBannerDisplayControllerGuavaTaskExecutorProvider;

    /**
     * Used only by the banner display controller.
     */
    private Provider<BannerAdDisplayChoreographer> provideBannerAdDisplayChoreographerProvider;

    private Provider<BannerAdDisplayController> provideDefaultBannerAdDisplayControllerProvider;

    private Provider<AdDisplayRegistry<DefaultNativeAdUnitResult>>
            provideDefaultNativeAdDisplayRegistryProvider;

    private Provider<AdUnitResultProcessor<DefaultNativeAdUnitResult>>
            provideDefaultNativeAdUnitResultProcessorProvider;

    private Provider<TaskExecutorService>
            provideDefaultNativeDisplayControllerGuavaTaskExecutorProvider;

    private Provider<NativeAdDisplayController> provideDefaultNativeAdDisplayControllerProvider;

    /**
     * Private, so instances come only from Builder.build, which has already rejected null or
     * missing inputs; all wiring is delegated to initialize.
     */
    private DaggerNavidadComponent(
            AppServices appServicesParam,
            O7AdsNavidad o7adsNavidadParam,
            PropertyChangeSupport propertChangeSupportParam) {
        this.appServices = appServicesParam;
        initialize(appServicesParam, o7adsNavidadParam, propertChangeSupportParam);
    }

    /**
     * Returns a fresh, empty builder on each call; build() fails unless appServices, o7adsNavidad
     * and propertChangeSupport have all been set.
     */
    public static NavidadComponent.Builder builder() {
        return new Builder();
    }

    /**
     * Calls the module method directly rather than through
     * provideModuleAdAdapterFactoriesProvider, passing the stored AppServices and the memoized
     * filter factory; if nothing has created that filter factory yet, this call does. The set is
     * recomputed on every call.
     */
    private Set<AdAdapterFactory> getProvideModuleAdAdapterFactories() {
        return AdAdapterFactoryModule_ProvideModuleAdAdapterFactoriesFactory
                .provideModuleAdAdapterFactories(
                        appServices, provideAdAdpterFilterFactoryProvider.get());
    }

    /**
     * Assigns the provider fields in dependency order. Each create() receives the fields as they
     * hold at that moment, so a provider must be assigned before any line that passes it on;
     * otherwise the consumer would get null. DoubleCheck.provider builds its object on the first
     * get() and returns that same object afterwards, locking so that concurrent first calls still
     * yield one instance. No module code runs here.
     */
    @SuppressWarnings("unchecked")
    private void initialize(
            final AppServices appServicesParam,
            final O7AdsNavidad o7adsNavidadParam,
            final PropertyChangeSupport propertChangeSupportParam) {
        // InstanceFactory's get() returns the given instance. The three builder inputs are wrapped
        // this way so they fit wherever a Provider is expected.
        this.appServicesProvider = InstanceFactory.create(appServicesParam);
        // Memoized and shared by the offline, CyneTra, external and module adapter factories, so
        // all of them filter through one instance.
        this.provideAdAdpterFilterFactoryProvider =
                DoubleCheck.provider(AdSelectionComponentsModule_ProvideAdAdpterFilterFactoryFactory
                        .create());
        this.provideOfflineAdapterFactoryProvider =
                DoubleCheck.provider(AdAdapterFactoryModule_ProvideOfflineAdapterFactoryFactory.create(
                        appServicesProvider, provideAdAdpterFilterFactoryProvider));
        this.provideCyneTraFactoryProvider =
                DoubleCheck.provider(AdAdapterFactoryModule_ProvideCyneTraFactoryFactory.create(
                        appServicesProvider, provideAdAdpterFilterFactoryProvider));
        // Left without DoubleCheck, so whoever reads this provider gets the module set computed
        // anew.
        this.provideModuleAdAdapterFactoriesProvider =
                AdAdapterFactoryModule_ProvideModuleAdAdapterFactoriesFactory.create(
                        appServicesProvider, provideAdAdpterFilterFactoryProvider);
        // builder(2, 1) sizes the set factory for two single-element providers and one collection
        // provider, matching the three add calls; the set is assembled from those providers on
        // each get().
        this.setOfAdAdapterFactoryProvider =
                SetFactory.<AdAdapterFactory>builder(2, 1)
                        .addProvider(provideOfflineAdapterFactoryProvider)
                        .addProvider(provideCyneTraFactoryProvider)
                        .addCollectionProvider(provideModuleAdAdapterFactoriesProvider)
                        .build();
        this.provideExternalAdapterFactoryProvider =
                DoubleCheck.provider(AdAdapterFactoryModule_ProvideExternalAdapterFactoryFactory.create(
                        appServicesProvider, provideAdAdpterFilterFactoryProvider));
        // Takes the combined factory set and the external factory as separate inputs, together
        // with AppServices.
        this.provideAdAdapterRegistryProvider =
                DoubleCheck.provider(AdSelectionComponentsModule_ProvideAdAdapterRegistryFactory.create(
                        appServicesProvider, setOfAdAdapterFactoryProvider,
                        provideExternalAdapterFactoryProvider));
        // Only the banner RTB storage controller depends on AppServices; the interstitial,
        // rewarded and native RTB controllers below are created with no inputs.
        this.provideDefaultBannerRtbAdStorageControllerProvider =
                DoubleCheck.provider(
                        AdStorageModule_ProvideDefaultBannerRtbAdStorageControllerFactory.create(
                                appServicesProvider));
        this.provideInterstitialRtbAdStorageControllerProvider =
                DoubleCheck.provider(
                        AdStorageModule_ProvideInterstitialRtbAdStorageControllerFactory.create());
        this.provideRewardedRtbAdStorageControllerProvider =
                DoubleCheck.provider(
                        AdStorageModule_ProvideRewardedRtbAdStorageControllerFactory.create());
        this.provideNativeRtbAdStorageControllerProvider =
                DoubleCheck.provider(
                        AdStorageModule_ProvideNativeRtbAdStorageControllerFactory.create());
        // Takes all four RTB storage controllers, so building the selector factory, or anything
        // that depends on it, also needs all four.
        this.provideAdSelectorFactoryProvider =
                DoubleCheck.provider(
                        AdSelectionComponentsModule_ProvideAdSelectorFactoryFactory.create(
                                provideDefaultBannerRtbAdStorageControllerProvider,
                                provideInterstitialRtbAdStorageControllerProvider,
                                provideRewardedRtbAdStorageControllerProvider,
                                provideNativeRtbAdStorageControllerProvider));
        this.provideStopConditionFactoryProvider =
                DoubleCheck.provider(
                        AdSelectionComponentsModule_ProvideStopConditionFactoryFactory.create());
        // Combines the selector factory and the stop-condition factory. All four selector
        // controllers receive this one registry.
        this.provideAdSelectorRegistryProvider =
                DoubleCheck.provider(
                        AdSelectionComponentsModule_ProvideAdSelectorRegistryFactory.create(
                                provideAdSelectorFactoryProvider, provideStopConditionFactoryProvider));
        // The interstitial storage controller that later feeds the interstitial selector
        // controller, display registry and result processor.
        this.provideInterstitialAdStorageControllerProvider =
                DoubleCheck.provider(
                        AdStorageModule_ProvideInterstitialAdStorageControllerFactory.create());
        // This executor goes only to the interstitial selector controller, unlike the format-wide
        // interstitial executor created next.
        this.provideDefaultInterstitialSelectorControllerGuavaTaskExecutorProvider =
                DoubleCheck.provider(
                        TaskExecutorModule_ProvideDefaultInterstitialSelectorControllerGuavaTaskExecutorFactory
                                .create());
        // Format-wide interstitial executor, later passed to both the interstitial selector
        // controller and the interstitial display controller.
        this.provideInterstitialGuavaTaskExecutorProvider =
                DoubleCheck.provider(
                        TaskExecutorModule_ProvideInterstitialGuavaTaskExecutorFactory.create());
        // Read only by the notifier provider that follows.
        this.o7adsNavidadProvider = InstanceFactory.create(o7adsNavidadParam);
        // Memoized, so every selector controller and the banner display controller report through
        // one notifier.
        this.provideO7AdsNavidadNotifierProvider =
                DoubleCheck.provider(
                        AdDisplayComponentsModule_ProvideO7AdsNavidadNotifierFactory.create(
                                o7adsNavidadProvider));
        this.propertChangeSupportProvider = InstanceFactory.create(propertChangeSupportParam);
        // The atomic running-controller factory is passed without DoubleCheck, so this component
        // keeps no single cached instance of it for the four selector controllers. The rewarded,
        // banner and native selector controllers below repeat this argument list, each with its
        // own storage controller and executors.
        this.provideDefaultInterstitialAdSelectorControllerProvider =
                DoubleCheck.provider(
                        AdSelectionModule_ProvideDefaultInterstitialAdSelectorControllerFactory.create(
                                provideAdAdapterRegistryProvider,
                                provideAdSelectorRegistryProvider,
                                provideInterstitialAdStorageControllerProvider,
                                provideDefaultInterstitialSelectorControllerGuavaTaskExecutorProvider,
                                provideInterstitialGuavaTaskExecutorProvider,
                                appServicesProvider,
                                provideO7AdsNavidadNotifierProvider,
                                CommonComponentsModule_ProvideAtomicComponentRunningControllerFactory
                                        .create(),
                                propertChangeSupportProvider));
        // The rewarded storage controller, later shared by the rewarded selector controller,
        // display registry and result processor.
        this.provideRewardedAdStorageControllerProvider =
                DoubleCheck.provider(
                        AdStorageModule_ProvideRewardedAdStorageControllerFactory.create());
        // Rewarded selector-controller executor; the format-wide rewarded executor after it also
        // reaches the rewarded display controller.
        this.provideDefaultRewardedSelectorControllerGuavaTaskExecutorProvider =
                DoubleCheck.provider(
                        TaskExecutorModule_ProvideDefaultRewardedSelectorControllerGuavaTaskExecutorFactory
                                .create());
        this.provideRewardedGuavaTaskExecutorProvider =
                DoubleCheck.provider(
                        TaskExecutorModule_ProvideRewardedGuavaTaskExecutorFactory.create());
        // Same argument shape as the interstitial selector controller, using the rewarded storage
        // and executors.
        this.provideDefaultRewardedAdSelectorControllerProvider =
                DoubleCheck.provider(
                        AdSelectionModule_ProvideDefaultRewardedAdSelectorControllerFactory.create(
                                provideAdAdapterRegistryProvider,
                                provideAdSelectorRegistryProvider,
                                provideRewardedAdStorageControllerProvider,
                                provideDefaultRewardedSelectorControllerGuavaTaskExecutorProvider,
                                provideRewardedGuavaTaskExecutorProvider,
                                appServicesProvider,
                                provideO7AdsNavidadNotifierProvider,
                                CommonComponentsModule_ProvideAtomicComponentRunningControllerFactory
                                        .create(),
                                propertChangeSupportProvider));
        // Unlike the other three non-RTB storage controllers, the banner one takes AppServices.
        this.provideDefaultBannerAdStorageControllerProvider =
                DoubleCheck.provider(
                        AdStorageModule_ProvideDefaultBannerAdStorageControllerFactory.create(
                                appServicesProvider));
        // Banner selector-controller executor; the next one is the format-wide banner executor,
        // which the banner display controller also receives.
        this.provideDefaultBannerSelectorControllerGuavaTaskExecutorProvider =
                DoubleCheck.provider(
                        TaskExecutorModule_ProvideDefaultBannerSelectorControllerGuavaTaskExecutorFactory
                                .create());
        this.provideBannerGuavaTaskExecutorProvider =
                DoubleCheck.provider(TaskExecutorModule_ProvideBannerGuavaTaskExecutorFactory.create());
        // Banner selector controller. It shares the banner storage controller that the banner
        // display controller later receives directly.
        this.provideDefaultBannerAdSelectorControllerProvider =
                DoubleCheck.provider(
                        AdSelectionModule_ProvideDefaultBannerAdSelectorControllerFactory.create(
                                provideAdAdapterRegistryProvider,
                                provideAdSelectorRegistryProvider,
                                provideDefaultBannerAdStorageControllerProvider,
                                provideDefaultBannerSelectorControllerGuavaTaskExecutorProvider,
                                provideBannerGuavaTaskExecutorProvider,
                                appServicesProvider,
                                provideO7AdsNavidadNotifierProvider,
                                CommonComponentsModule_ProvideAtomicComponentRunningControllerFactory
                                        .create(),
                                propertChangeSupportProvider));
        // Native storage controller, shared by the native selector controller, display registry
        // and result processor.
        this.provideNativeAdStorageControllerProvider =
                DoubleCheck.provider(
                        AdStorageModule_ProvideNativeAdStorageControllerFactory.create());
        // Native selector-controller executor; the format-wide native executor after it also
        // reaches the native display controller.
        this.provideDefaultNativeSelectorControllerGuavaTaskExecutorProvider =
                DoubleCheck.provider(
                        TaskExecutorModule_ProvideDefaultNativeSelectorControllerGuavaTaskExecutorFactory
                                .create());
        this.provideNativeGuavaTaskExecutorProvider =
                DoubleCheck.provider(TaskExecutorModule_ProvideNativeGuavaTaskExecutorFactory.create());
        // Same argument shape as the other selector controllers, using the native storage and
        // executors.
        this.provideDefaultNativeAdSelectorControllerProvider =
                DoubleCheck.provider(
                        AdSelectionModule_ProvideDefaultNativeAdSelectorControllerFactory.create(
                                provideAdAdapterRegistryProvider,
                                provideAdSelectorRegistryProvider,
                                provideNativeAdStorageControllerProvider,
                                provideDefaultNativeSelectorControllerGuavaTaskExecutorProvider,
                                provideNativeGuavaTaskExecutorProvider,
                                appServicesProvider,
                                provideO7AdsNavidadNotifierProvider,
                                CommonComponentsModule_ProvideAtomicComponentRunningControllerFactory
                                        .create(),
                                propertChangeSupportProvider));
        // The registry and the result processor below both take the interstitial storage
        // controller, which the interstitial selector controller also holds, so all three work on
        // the same stored results.
        this.provideDefaultInterstitialAdDisplayRegistryProvider =
                DoubleCheck.provider(
                        AdDisplayComponentsModule_ProvideDefaultInterstitialAdDisplayRegistryFactory
                                .create(provideInterstitialAdStorageControllerProvider));
        this.provideDefaultInterstitialAdUnitResultProcessorProvider =
                DoubleCheck.provider(
                        AdDisplayComponentsModule_ProvideDefaultInterstitialAdUnitResultProcessorFactory
                                .create(provideInterstitialAdStorageControllerProvider));
        // Executor dedicated to the interstitial display controller, separate from the selector's.
        this.provideDefaultInterstitialDisplayControllerGuavaTaskExecutorProvider =
                DoubleCheck.provider(
                        TaskExecutorModule_ProvideDefaultInterstitialDisplayControllerGuavaTaskExecutorFactory
                                .create());
        // Takes no inputs; memoized so the four display controllers share it.
        this.provideAdEventUtilProvider =
                DoubleCheck.provider(CommonComponentsModule_ProvideAdEventUtilFactory.create());
        // Gets the format-wide interstitial executor, the same instance the interstitial selector
        // controller holds, alongside its own display executor.
        this.provideDefaultInterstitialAdDisplayControllerProvider =
                DoubleCheck.provider(
                        AdDisplayModule_ProvideDefaultInterstitialAdDisplayControllerFactory.create(
                                provideDefaultInterstitialAdDisplayRegistryProvider,
                                provideDefaultInterstitialAdUnitResultProcessorProvider,
                                provideDefaultInterstitialDisplayControllerGuavaTaskExecutorProvider,
                                provideInterstitialGuavaTaskExecutorProvider,
                                appServicesProvider,
                                provideAdEventUtilProvider));
        // Rewarded registry and processor both wrap the rewarded storage controller shared with
        // the rewarded selector controller.
        this.provideDefaultRewardedAdDisplayRegistryProvider =
                DoubleCheck.provider(
                        AdDisplayComponentsModule_ProvideDefaultRewardedAdDisplayRegistryFactory.create(
                        provideRewardedAdStorageControllerProvider));
        this.provideDefaultRewardedAdUnitResultProcessorProvider =
                DoubleCheck.provider(
                        AdDisplayComponentsModule_ProvideDefaultRewardedAdUnitResultProcessorFactory
                                .create(provideRewardedAdStorageControllerProvider));
        // Executor dedicated to the rewarded display controller.
        this.provideDefaultRewardedDisplayControllerGuavaTaskExecutorProvider =
                DoubleCheck.provider(
                        TaskExecutorModule_ProvideDefaultRewardedDisplayControllerGuavaTaskExecutorFactory
                                .create());
        // Same shape as the interstitial display controller, using the rewarded registry,
        // processor and executors.
        this.provideDefaultRewardedAdDisplayControllerProvider =
                DoubleCheck.provider(
                        AdDisplayModule_ProvideDefaultRewardedAdDisplayControllerFactory.create(
                                provideDefaultRewardedAdDisplayRegistryProvider,
                                provideDefaultRewardedAdUnitResultProcessorProvider,
                                provideDefaultRewardedDisplayControllerGuavaTaskExecutorProvider,
                                provideRewardedGuavaTaskExecutorProvider,
                                appServicesProvider,
                                provideAdEventUtilProvider));
        // Banner registry and processor both wrap the banner storage controller shared with the
        // banner selector controller.
        this.provideDefaultBannerAdDisplayRegistryProvider =
                DoubleCheck.provider(
                        AdDisplayComponentsModule_ProvideDefaultBannerAdDisplayRegistryFactory.create(
                        provideDefaultBannerAdStorageControllerProvider));
        this.provideDefaultBannerAdUnitResultProcessorProvider =
                DoubleCheck.provider(
                        AdDisplayComponentsModule_ProvideDefaultBannerAdUnitResultProcessorFactory
                                .create(provideDefaultBannerAdStorageControllerProvider));
        // Executor dedicated to the banner display controller.
        this.provideDefaultBannerDisplayControllerGuavaTaskExecutorProvider =
                DoubleCheck.provider(
                        TaskExecutorModule_ProvideDefaultBannerDisplayControllerGuavaTaskExecutorFactory
                                .create());
        // Takes no inputs.
        this.provideBannerAdDisplayChoreographerProvider =
                DoubleCheck.provider(
                        AdDisplayComponentsModule_ProvideBannerAdDisplayChoreographerFactory.create());
        // Takes more inputs than the other display controllers: the storage controller directly,
        // the choreographer, the notifier, and a volatile rather than atomic running controller,
        // which is also passed without DoubleCheck.
        this.provideDefaultBannerAdDisplayControllerProvider =
                DoubleCheck.provider(
                        AdDisplayModule_ProvideDefaultBannerAdDisplayControllerFactory.create(
                                provideDefaultBannerAdDisplayRegistryProvider,
                                provideDefaultBannerAdStorageControllerProvider,
                                provideDefaultBannerAdUnitResultProcessorProvider,
                                provideDefaultBannerDisplayControllerGuavaTaskExecutorProvider,
                                provideBannerGuavaTaskExecutorProvider,
                                provideBannerAdDisplayChoreographerProvider,
                                provideO7AdsNavidadNotifierProvider,
                                appServicesProvider,
                                provideAdEventUtilProvider,
                                CommonComponentsModule_ProvideVolatileComponentRunningControllerFactory
                                        .create()));
        // Native registry and processor both wrap the native storage controller shared with the
        // native selector controller.
        this.provideDefaultNativeAdDisplayRegistryProvider =
                DoubleCheck.provider(
                        AdDisplayComponentsModule_ProvideDefaultNativeAdDisplayRegistryFactory.create(
                        provideNativeAdStorageControllerProvider));
        this.provideDefaultNativeAdUnitResultProcessorProvider =
                DoubleCheck.provider(
                        AdDisplayComponentsModule_ProvideDefaultNativeAdUnitResultProcessorFactory
                                .create(provideNativeAdStorageControllerProvider));
        // Executor dedicated to the native display controller.
        this.provideDefaultNativeDisplayControllerGuavaTaskExecutorProvider =
                DoubleCheck.provider(
                        TaskExecutorModule_ProvideDefaultNativeDisplayControllerGuavaTaskExecutorFactory
                                .create());
        // Same shape as the interstitial display controller, using the native registry, processor
        // and executors.
        this.provideDefaultNativeAdDisplayControllerProvider =
                DoubleCheck.provider(
                        AdDisplayModule_ProvideDefaultNativeAdDisplayControllerFactory.create(
                                provideDefaultNativeAdDisplayRegistryProvider,
                                provideDefaultNativeAdUnitResultProcessorProvider,
                                provideDefaultNativeDisplayControllerGuavaTaskExecutorProvider,
                                provideNativeGuavaTaskExecutorProvider,
                                appServicesProvider,
                                provideAdEventUtilProvider));
    }

    /**
     * Builds a new immutable set on every call, in the order offline, CyneTra, then module
     * factories. The expected size of 3 is only a capacity hint: if the module returns two
     * factories, the set holds four. ImmutableSet keeps the first of any equal elements. The
     * external factory is not included.
     */
    @Override
    public Set<AdAdapterFactory> getAdapterFactories() {
        return ImmutableSet.<AdAdapterFactory>builderWithExpectedSize(3)
                .add(provideOfflineAdapterFactoryProvider.get())
                .add(provideCyneTraFactoryProvider.get())
                .addAll(getProvideModuleAdAdapterFactories())
                .build();
    }

    /**
     * Returns the memoized banner display controller; the first call creates it together with its
     * registry, storage controller, processor, executors, choreographer, notifier and event util.
     */
    @Override
    public BannerAdDisplayController getDefaultBannerAdDisplayController() {
        return provideDefaultBannerAdDisplayControllerProvider.get();
    }

    /**
     * Same banner selector controller on every call; the first call also creates the adapter
     * registry, selector registry and notifier if they don't yet exist.
     */
    @Override
    public AdSelectorController getDefaultBannerAdSelectorController() {
        return provideDefaultBannerAdSelectorControllerProvider.get();
    }

    /**
     * The banner storage instance that the banner selector controller, display controller,
     * registry and processor also hold.
     */
    @Override
    public AdStorageController<DefaultBannerAdUnitResult> getDefaultBannerAdStorageController() {
        return provideDefaultBannerAdStorageControllerProvider.get();
    }

    /**
     * RTB banner storage, a separate object from the one returned by
     * getDefaultBannerAdStorageController.
     */
    @Override
    public AdStorageController<DefaultBannerAdUnitResult> getDefaultBannerRtbAdStorageController() {
        return provideDefaultBannerRtbAdStorageControllerProvider.get();
    }

    /**
     * Returns the banner selector's own executor, not the format-wide banner executor.
     */
    @Override
    public TaskExecutorService getDefaultBannerSelectorControllerTaskExecutor() {
        return provideDefaultBannerSelectorControllerGuavaTaskExecutorProvider.get();
    }

    /**
     * The interstitial display controller, built from the same storage controller the interstitial
     * selector controller uses.
     */
    @Override
    public FullpageAdDisplayController getDefaultInterstitialAdDisplayController() {
        return provideDefaultInterstitialAdDisplayControllerProvider.get();
    }

    @Override
    public AdSelectorController getDefaultInterstitialAdSelectorController() {
        return provideDefaultInterstitialAdSelectorControllerProvider.get();
    }

    /**
     * Backed by provideInterstitialAdStorageControllerProvider, the same provider that feeds the
     * interstitial selector controller, registry and processor.
     */
    @Override
    public AdStorageController<DefaultInterstitialAdUnitResult> getDefaultInterstitialAdStorageController() {
        return provideInterstitialAdStorageControllerProvider.get();
    }

    /**
     * The executor dedicated to interstitial display, distinct from the format-wide interstitial
     * executor.
     */
    @Override
    public TaskExecutorService getDefaultInterstitialDisplayControllerTaskExecutor() {
        return provideDefaultInterstitialDisplayControllerGuavaTaskExecutorProvider.get();
    }

    /**
     * RTB interstitial storage, which otherwise only the ad selector factory receives.
     */
    @Override
    public AdStorageController<DefaultInterstitialAdUnitResult> getDefaultInterstitialRtbAdStorageController() {
        return provideInterstitialRtbAdStorageControllerProvider.get();
    }

    /**
     * The interstitial selector's own executor, separate from the format-wide one.
     */
    @Override
    public TaskExecutorService getDefaultInterstitialSelectorControllerTaskExecutor() {
        return provideDefaultInterstitialSelectorControllerGuavaTaskExecutorProvider.get();
    }

    /**
     * The native display controller, sharing the native storage with the native selector
     * controller.
     */
    @Override
    public NativeAdDisplayController getDefaultNativeAdDisplayController() {
        return provideDefaultNativeAdDisplayControllerProvider.get();
    }

    @Override
    public AdSelectorController getDefaultNativeAdSelectorController() {
        return provideDefaultNativeAdSelectorControllerProvider.get();
    }

    /**
     * The native storage instance held by the native selector controller, registry and processor.
     */
    @Override
    public AdStorageController<DefaultNativeAdUnitResult> getDefaultNativeAdStorageController() {
        return provideNativeAdStorageControllerProvider.get();
    }

    @Override
    public TaskExecutorService getDefaultNativeDisplayControllerTaskExecutor() {
        return provideDefaultNativeDisplayControllerGuavaTaskExecutorProvider.get();
    }

    /**
     * RTB native storage, distinct from getDefaultNativeAdStorageController's instance.
     */
    @Override
    public AdStorageController<DefaultNativeAdUnitResult> getDefaultNativeRtbAdStorageController() {
        return provideNativeRtbAdStorageControllerProvider.get();
    }

    @Override
    public TaskExecutorService getDefaultNativeSelectorControllerTaskExecutor() {
        return provideDefaultNativeSelectorControllerGuavaTaskExecutorProvider.get();
    }

    /**
     * The rewarded display controller, sharing the rewarded storage with the rewarded selector
     * controller.
     */
    @Override
    public FullpageAdDisplayController getDefaultRewardedAdDisplayController() {
        return provideDefaultRewardedAdDisplayControllerProvider.get();
    }

    @Override
    public AdSelectorController getDefaultRewardedAdSelectorController() {
        return provideDefaultRewardedAdSelectorControllerProvider.get();
    }

    /**
     * The rewarded storage instance held by the rewarded selector controller, registry and
     * processor.
     */
    @Override
    public AdStorageController<DefaultRewardedAdUnitResult> getDefaultRewardedAdStorageController() {
        return provideRewardedAdStorageControllerProvider.get();
    }

    @Override
    public TaskExecutorService getDefaultRewardedDisplayControllerTaskExecutor() {
        return provideDefaultRewardedDisplayControllerGuavaTaskExecutorProvider.get();
    }

    /**
     * RTB rewarded storage, distinct from getDefaultRewardedAdStorageController's instance.
     */
    @Override
    public AdStorageController<DefaultRewardedAdUnitResult> getDefaultRewardedRtbAdStorageController() {
        return provideRewardedRtbAdStorageControllerProvider.get();
    }

    /**
     * The rewarded selector's own executor, not the format-wide rewarded one.
     */
    @Override
    public TaskExecutorService getDefaultRewardedSelectorControllerTaskExecutor() {
        return provideDefaultRewardedSelectorControllerGuavaTaskExecutorProvider.get();
    }

    /**
     * Setters may be called in any order; each replaces any earlier value and returns this for
     * chaining. One builder can build several components, each with its own memoized objects.
     */
    private static final class Builder implements NavidadComponent.Builder {

        private AppServices appServices;

        private O7AdsNavidad o7adsNavidad;

        private PropertyChangeSupport propertChangeSupport;

        @Override
        public Builder appServices(AppServices appServicesParam) {
            // checkNotNull throws NullPointerException right here on a null argument, before
            // build() is reached.
            this.appServices = Preconditions.checkNotNull(appServicesParam);
            return this;
        }

        @Override
        public NavidadComponent build() {
            // Fails on the first input never set: checkBuilderRequirement throws
            // IllegalStateException naming that class. For example, build() after only
            // appServices(...) fails on O7AdsNavidad.
            Preconditions.checkBuilderRequirement(appServices, AppServices.class);
            Preconditions.checkBuilderRequirement(o7adsNavidad, O7AdsNavidad.class);
            Preconditions.checkBuilderRequirement(
                    propertChangeSupport, PropertyChangeSupport.class);
            // Only reached with all three inputs non-null, so the constructor and initialize never
            // receive null.
            return new DaggerNavidadComponent(appServices, o7adsNavidad, propertChangeSupport);
        }

        @Override
        public Builder o7adsNavidad(O7AdsNavidad o7adsNavidadParam) {
            // Rejects null at the setter, so build() can only fail here by the setter never being
            // called.
            this.o7adsNavidad = Preconditions.checkNotNull(o7adsNavidadParam);
            return this;
        }

        @Override
        public Builder propertChangeSupport(PropertyChangeSupport propertChangeSupportParam) {
            // Rejects null at the setter; the instance becomes the PropertyChangeSupport shared by
            // the four selector controllers.
            this.propertChangeSupport = Preconditions.checkNotNull(propertChangeSupportParam);
            return this;
        }
    }
}
