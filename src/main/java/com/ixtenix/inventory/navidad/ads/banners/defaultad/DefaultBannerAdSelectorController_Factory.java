/*
 * Builds DefaultBannerAdSelectorController instances for the dependency graph. It holds one
 * Provider per constructor argument. The graph calls create once to wire the providers, and each
 * get call then resolves every provider and passes the values to newInstance, which calls the
 * public constructor. Whether get returns a new controller or a shared one depends on what the
 * providers and the enclosing component do, not on this class.
 */
package com.ixtenix.inventory.navidad.ads.banners.defaultad;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapterRegistry;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.common.running.ComponentRunningController;
import com.ixtenix.inventory.navidad.core.selection.AdSelectorRegistry;
import com.ixtenix.inventory.navidad.core.selection.O7AdsNavidadNotifier;
import com.ixtenix.inventory.navidad.core.storage.AdStorageController;

import dagger.internal.Factory;

import java.beans.PropertyChangeSupport;

import javax.inject.Provider;

public final class DefaultBannerAdSelectorController_Factory
        implements Factory<DefaultBannerAdSelectorController> {
    /**
     * Each provider field is read only in get, so a dependency is resolved when a controller is
     * built, not when the factory is created.
     */
    private final Provider<AdAdapterRegistry> adAdapterRegistryProvider;

    private final Provider<AdSelectorRegistry> adSelectorRegistryProvider;

    private final Provider<AdStorageController<DefaultBannerAdUnitResult>> adStorageControllerProvider;

    /**
     * This supplies the first TaskExecutorService argument, the selector-controller executor.
     * Swapping it with the next field would pass the two executors the wrong way round without any
     * compile error.
     */
    private final Provider<TaskExecutorService> selectorControllerTaskExecutorServiceProvider;

    /**
     * This supplies the second TaskExecutorService, which arrives as defaultTaskExecutorService.
     */
    private final Provider<TaskExecutorService> taskExecutorServiceProvider;

    private final Provider<AppServices> appServicesProvider;

    private final Provider<O7AdsNavidadNotifier> o7AdsNavidadNotifierProvider;

    /**
     * Despite its name, this provider supplies the ComponentRunningController argument.
     */
    private final Provider<ComponentRunningController> selectorControllerExecutionControllerProvider;

    private final Provider<PropertyChangeSupport> propertyChangeSupportProvider;

    /**
     * The constructor only stores the providers; no provider is called here.
     */
    public DefaultBannerAdSelectorController_Factory(
            Provider<AdAdapterRegistry> adAdapterRegistryProvider,
            Provider<AdSelectorRegistry> adSelectorRegistryProvider,
            Provider<AdStorageController<DefaultBannerAdUnitResult>> adStorageControllerProvider,
            Provider<TaskExecutorService> selectorControllerTaskExecutorServiceProvider,
            Provider<TaskExecutorService> taskExecutorServiceProvider,
            Provider<AppServices> appServicesProvider,
            Provider<O7AdsNavidadNotifier> o7AdsNavidadNotifierProvider,
            Provider<ComponentRunningController> selectorControllerExecutionControllerProvider,
            Provider<PropertyChangeSupport> propertyChangeSupportProvider) {
        this.adAdapterRegistryProvider = adAdapterRegistryProvider;
        this.adSelectorRegistryProvider = adSelectorRegistryProvider;
        this.adStorageControllerProvider = adStorageControllerProvider;
        this.selectorControllerTaskExecutorServiceProvider = selectorControllerTaskExecutorServiceProvider;
        this.taskExecutorServiceProvider = taskExecutorServiceProvider;
        this.appServicesProvider = appServicesProvider;
        this.o7AdsNavidadNotifierProvider = o7AdsNavidadNotifierProvider;
        this.selectorControllerExecutionControllerProvider = selectorControllerExecutionControllerProvider;
        this.propertyChangeSupportProvider = propertyChangeSupportProvider;
    }

    /**
     * A static entry point with the same parameter order as the constructor, so callers never
     * touch the constructor directly.
     */
    public static DefaultBannerAdSelectorController_Factory create(
            Provider<AdAdapterRegistry> adAdapterRegistryProvider,
            Provider<AdSelectorRegistry> adSelectorRegistryProvider,
            Provider<AdStorageController<DefaultBannerAdUnitResult>> adStorageControllerProvider,
            Provider<TaskExecutorService> selectorControllerTaskExecutorServiceProvider,
            Provider<TaskExecutorService> taskExecutorServiceProvider,
            Provider<AppServices> appServicesProvider,
            Provider<O7AdsNavidadNotifier> o7AdsNavidadNotifierProvider,
            Provider<ComponentRunningController> selectorControllerExecutionControllerProvider,
            Provider<PropertyChangeSupport> propertyChangeSupportProvider) {
        return new DefaultBannerAdSelectorController_Factory(
                adAdapterRegistryProvider,
                adSelectorRegistryProvider,
                adStorageControllerProvider,
                selectorControllerTaskExecutorServiceProvider,
                taskExecutorServiceProvider,
                appServicesProvider,
                o7AdsNavidadNotifierProvider,
                selectorControllerExecutionControllerProvider,
                propertyChangeSupportProvider);
    }

    /**
     * Builds a controller from values already resolved, which lets code skip the providers. Its
     * parameter order copies the controller constructor exactly.
     */
    public static DefaultBannerAdSelectorController newInstance(
            AdAdapterRegistry adAdapterRegistry,
            AdSelectorRegistry adSelectorRegistry,
            AdStorageController<DefaultBannerAdUnitResult> adStorageController,
            TaskExecutorService takeSelectorControllerTaskExecutorService,
            TaskExecutorService defaultTaskExecutorService,
            AppServices appServices,
            O7AdsNavidadNotifier notifier,
            ComponentRunningController componentRunningController,
            PropertyChangeSupport propertyChangeSupport) {
        return new DefaultBannerAdSelectorController(
                adAdapterRegistry,
                adSelectorRegistry,
                adStorageController,
                takeSelectorControllerTaskExecutorService,
                defaultTaskExecutorService,
                appServices,
                notifier,
                componentRunningController,
                propertyChangeSupport);
    }

    /**
     * Calls every provider in constructor-argument order and forwards the results, so each get
     * repeats the lookups of all nine dependencies.
     */
    @Override
    public DefaultBannerAdSelectorController get() {
        return newInstance(
                adAdapterRegistryProvider.get(),
                adSelectorRegistryProvider.get(),
                adStorageControllerProvider.get(),
                selectorControllerTaskExecutorServiceProvider.get(),
                taskExecutorServiceProvider.get(),
                appServicesProvider.get(),
                o7AdsNavidadNotifierProvider.get(),
                selectorControllerExecutionControllerProvider.get(),
                propertyChangeSupportProvider.get());
    }
}
