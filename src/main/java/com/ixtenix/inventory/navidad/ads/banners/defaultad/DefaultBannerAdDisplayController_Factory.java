/*
 * Builds DefaultBannerAdDisplayController instances for dependency injection. The factory keeps
 * one Provider per constructor argument. Each get() pulls a value from every provider and passes
 * them through newInstance to the constructor. create builds the factory from providers, and
 * newInstance builds a controller from ready values. Each get() creates a new controller, and that
 * controller's constructor calls ObserverUtil.addObserverToObservable with the storage controller
 * it was given.
 */
package com.ixtenix.inventory.navidad.ads.banners.defaultad;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.ads.banners.ui.BannerAdDisplayChoreographer;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.common.running.ComponentRunningController;
import com.ixtenix.inventory.navidad.core.display.AdDisplayRegistry;
import com.ixtenix.inventory.navidad.core.display.AdUnitResultProcessor;
import com.ixtenix.inventory.navidad.core.events.AdEventUtil;
import com.ixtenix.inventory.navidad.core.selection.O7AdsNavidadNotifier;
import com.ixtenix.inventory.navidad.core.storage.AdStorageController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultBannerAdDisplayController_Factory
        implements Factory<DefaultBannerAdDisplayController> {
    /**
     * Providers are held instead of values, so each get() asks them again; whether that yields
     * shared or fresh dependencies depends on the providers.
     */
    private final Provider<AdDisplayRegistry<DefaultBannerAdUnitResult>> adDisplayRegistryProvider;

    private final Provider<AdStorageController<DefaultBannerAdUnitResult>> adStorageControllerProvider;

    private final Provider<AdUnitResultProcessor<DefaultBannerAdUnitResult>>
            adUnitResultProcessorProvider;

    /**
     * Two providers share the TaskExecutorService type, and only position tells them apart. The
     * display-controller executor must stay before the general one in every argument list in this
     * class.
     */
    private final Provider<TaskExecutorService> displayControllerTaskExecutorServiceProvider;

    private final Provider<TaskExecutorService> taskExecutorServiceProvider;

    private final Provider<BannerAdDisplayChoreographer> bannerAdDisplayChoreographerProvider;

    private final Provider<O7AdsNavidadNotifier> o7AdsNavidadNotifierProvider;

    private final Provider<AppServices> appServicesProvider;

    private final Provider<AdEventUtil> adEventUtilProvider;

    private final Provider<ComponentRunningController> componentRunningControllerProvider;

    /**
     * Stores the providers as given; no value is requested from them until get().
     */
    public DefaultBannerAdDisplayController_Factory(
            Provider<AdDisplayRegistry<DefaultBannerAdUnitResult>> adDisplayRegistryProvider,
            Provider<AdStorageController<DefaultBannerAdUnitResult>> adStorageControllerProvider,
            Provider<AdUnitResultProcessor<DefaultBannerAdUnitResult>>
                    adUnitResultProcessorProvider,
            Provider<TaskExecutorService> displayControllerTaskExecutorServiceProvider,
            Provider<TaskExecutorService> taskExecutorServiceProvider,
            Provider<BannerAdDisplayChoreographer> bannerAdDisplayChoreographerProvider,
            Provider<O7AdsNavidadNotifier> o7AdsNavidadNotifierProvider,
            Provider<AppServices> appServicesProvider,
            Provider<AdEventUtil> adEventUtilProvider,
            Provider<ComponentRunningController> componentRunningControllerProvider) {
        this.adDisplayRegistryProvider = adDisplayRegistryProvider;
        this.adStorageControllerProvider = adStorageControllerProvider;
        this.adUnitResultProcessorProvider = adUnitResultProcessorProvider;
        this.displayControllerTaskExecutorServiceProvider =
                displayControllerTaskExecutorServiceProvider;
        this.taskExecutorServiceProvider = taskExecutorServiceProvider;
        this.bannerAdDisplayChoreographerProvider = bannerAdDisplayChoreographerProvider;
        this.o7AdsNavidadNotifierProvider = o7AdsNavidadNotifierProvider;
        this.appServicesProvider = appServicesProvider;
        this.adEventUtilProvider = adEventUtilProvider;
        this.componentRunningControllerProvider = componentRunningControllerProvider;
    }

    public static DefaultBannerAdDisplayController_Factory create(
            Provider<AdDisplayRegistry<DefaultBannerAdUnitResult>> adDisplayRegistryProvider,
            Provider<AdStorageController<DefaultBannerAdUnitResult>> adStorageControllerProvider,
            Provider<AdUnitResultProcessor<DefaultBannerAdUnitResult>>
                    adUnitResultProcessorProvider,
            Provider<TaskExecutorService> displayControllerTaskExecutorServiceProvider,
            Provider<TaskExecutorService> taskExecutorServiceProvider,
            Provider<BannerAdDisplayChoreographer> bannerAdDisplayChoreographerProvider,
            Provider<O7AdsNavidadNotifier> o7AdsNavidadNotifierProvider,
            Provider<AppServices> appServicesProvider,
            Provider<AdEventUtil> adEventUtilProvider,
            Provider<ComponentRunningController> componentRunningControllerProvider) {
        // Same result as calling the constructor directly with these providers.
        return new DefaultBannerAdDisplayController_Factory(adDisplayRegistryProvider,
                adStorageControllerProvider,
                adUnitResultProcessorProvider,
                displayControllerTaskExecutorServiceProvider,
                taskExecutorServiceProvider,
                bannerAdDisplayChoreographerProvider,
                o7AdsNavidadNotifierProvider,
                appServicesProvider,
                adEventUtilProvider,
                componentRunningControllerProvider);
    }

    /**
     * The argument order matches the controller constructor exactly; swapping the two executors
     * would still compile but would swap their roles in the controller.
     */
    public static DefaultBannerAdDisplayController newInstance(AdDisplayRegistry<DefaultBannerAdUnitResult> adDisplayRegistry,
                                                               AdStorageController<DefaultBannerAdUnitResult> adStorageController,
                                                               AdUnitResultProcessor<DefaultBannerAdUnitResult> adUnitResultProcessor,
                                                               TaskExecutorService displayControllerTaskExecutorService,
                                                               TaskExecutorService taskExecutorService,
                                                               BannerAdDisplayChoreographer bannerAdDisplayChoreographer,
                                                               O7AdsNavidadNotifier o7AdsNavidadNotifier,
                                                               AppServices appServices,
                                                               AdEventUtil adEventUtil,
                                                               ComponentRunningController componentRunningController) {
        return new DefaultBannerAdDisplayController(
                adDisplayRegistry,
                adStorageController,
                adUnitResultProcessor,
                displayControllerTaskExecutorService,
                taskExecutorService,
                bannerAdDisplayChoreographer,
                o7AdsNavidadNotifier,
                appServices,
                adEventUtil,
                componentRunningController);
    }

    @Override
    public DefaultBannerAdDisplayController get() {
        // Provider order here matches the parameters of newInstance, and each call yields a new
        // controller.
        return newInstance(adDisplayRegistryProvider.get(),
                adStorageControllerProvider.get(),
                adUnitResultProcessorProvider.get(),
                displayControllerTaskExecutorServiceProvider.get(),
                taskExecutorServiceProvider.get(),
                bannerAdDisplayChoreographerProvider.get(),
                o7AdsNavidadNotifierProvider.get(),
                appServicesProvider.get(),
                adEventUtilProvider.get(),
                componentRunningControllerProvider.get());
    }
}
