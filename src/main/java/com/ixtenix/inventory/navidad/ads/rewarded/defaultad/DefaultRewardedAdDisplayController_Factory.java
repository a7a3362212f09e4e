/*
 * Builds DefaultRewardedAdDisplayController instances for Dagger by holding one Provider per
 * constructor dependency. The public constructor or the static create method stores the six
 * providers. get() then asks each provider for a value and forwards them to newInstance, which
 * calls the controller's constructor in the same argument order. No state is kept beyond the
 * providers, so every get() call yields a new controller. Whether the dependencies themselves are
 * shared depends on how each provider is scoped.
 */
package com.ixtenix.inventory.navidad.ads.rewarded.defaultad;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.display.AdDisplayRegistry;
import com.ixtenix.inventory.navidad.core.display.AdUnitResultProcessor;
import com.ixtenix.inventory.navidad.core.events.AdEventUtil;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultRewardedAdDisplayController_Factory implements Factory<DefaultRewardedAdDisplayController> {

    private final Provider<AdDisplayRegistry> adDisplayStrategyRegistryProvider;

    private final Provider<AdUnitResultProcessor<DefaultRewardedAdUnitResult>> adUnitResultProcessorProvider;

    /**
     * Both executor providers carry the same type, so only their position tells them apart.
     * Swapping the two here, in the constructor or in newInstance would still compile, yet it
     * would hand the controller the wrong executor.
     */
    private final Provider<TaskExecutorService> displayControllerTaskExecutorServiceProvider;

    private final Provider<TaskExecutorService> taskExecutorServiceProvider;

    private final Provider<AppServices> appServicesProvider;

    private final Provider<AdEventUtil> adEventUtilProvider;

    /**
     * Stores the providers without calling them, so no dependency is built until get() runs.
     * Nothing here checks for null.
     */
    public DefaultRewardedAdDisplayController_Factory(Provider<AdDisplayRegistry> adDisplayStrategyRegistryProvider,
                                               Provider<AdUnitResultProcessor<DefaultRewardedAdUnitResult>> adUnitResultProcessorProvider,
                                               Provider<TaskExecutorService> displayControllerTaskExecutorServiceProvider,
                                               Provider<TaskExecutorService> taskExecutorServiceProvider, Provider<AppServices> appServicesProvider,
                                               Provider<AdEventUtil> adEventUtilProvider) {
        this.adDisplayStrategyRegistryProvider = adDisplayStrategyRegistryProvider;
        this.adUnitResultProcessorProvider = adUnitResultProcessorProvider;
        this.displayControllerTaskExecutorServiceProvider = displayControllerTaskExecutorServiceProvider;
        this.taskExecutorServiceProvider = taskExecutorServiceProvider;
        this.appServicesProvider = appServicesProvider;
        this.adEventUtilProvider = adEventUtilProvider;
    }

    @Override
    public DefaultRewardedAdDisplayController get() {
        // Each provider is queried on every call, in the constructor's parameter order. A provider
        // that throws ends the call before any controller exists.
        return newInstance(adDisplayStrategyRegistryProvider.get(), adUnitResultProcessorProvider.get(),
                displayControllerTaskExecutorServiceProvider.get(), taskExecutorServiceProvider.get(),
                appServicesProvider.get(), adEventUtilProvider.get());
    }

    /**
     * Static entry point that matches the constructor, for callers that want a factory built from
     * providers.
     */
    public static DefaultRewardedAdDisplayController_Factory create(Provider<AdDisplayRegistry> adDisplayStrategyRegistryProvider,
                                                                    Provider<AdUnitResultProcessor<DefaultRewardedAdUnitResult>> adUnitResultProcessorProvider,
                                                                    Provider<TaskExecutorService> displayControllerTaskExecutorServiceProvider,
                                                                    Provider<TaskExecutorService> taskExecutorServiceProvider,
                                                                    Provider<AppServices> appServicesProvider, Provider<AdEventUtil> adEventUtilProvider) {
        return new DefaultRewardedAdDisplayController_Factory(adDisplayStrategyRegistryProvider, adUnitResultProcessorProvider, displayControllerTaskExecutorServiceProvider, taskExecutorServiceProvider, appServicesProvider, adEventUtilProvider);
    }

    /**
     * Builds a controller directly from ready values and skips the providers. get() delegates
     * here, so both paths create the controller the same way.
     */
    public static DefaultRewardedAdDisplayController newInstance(AdDisplayRegistry adDisplayStrategyRegistry,
                                                                        AdUnitResultProcessor<DefaultRewardedAdUnitResult> adUnitResultProcessor,
                                                                        TaskExecutorService displayControllerTaskExecutorService,
                                                                        TaskExecutorService taskExecutorService,
                                                                        AppServices appServices,
                                                                        AdEventUtil adEventUtil) {
        return new DefaultRewardedAdDisplayController(adDisplayStrategyRegistry, adUnitResultProcessor, displayControllerTaskExecutorService, taskExecutorService, appServices, adEventUtil);
    }
}
