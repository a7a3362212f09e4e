/*
 * Supplies DefaultRewardedAdSelectorController instances to Dagger from nine providers. They cover
 * the adapter and selector registries, rewarded-ad storage, two executors, app services, a
 * notifier, a running-state controller and a PropertyChangeSupport. The constructor or create
 * stores the providers unchanged. get() queries each one once, in declaration order, and hands the
 * values to newInstance, which calls the controller constructor in the same order. The factory
 * holds no other state, so each get() returns a new controller.
 */
package com.ixtenix.inventory.navidad.ads.rewarded.defaultad;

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

public final class DefaultRewardedAdSelectorController_Factory implements Factory<DefaultRewardedAdSelectorController> {
    private final Provider<AdAdapterRegistry> adAdapterRegistryProvider;
    private final Provider<AdSelectorRegistry> adSelectorRegistryProvider;
    /**
     * Typed to DefaultRewardedAdUnitResult, the same storage type the display registry factory
     * asks for, so the selector side and the display side work on rewarded results of one type.
     */
    private final Provider<AdStorageController<DefaultRewardedAdUnitResult>> adStorageControllerProvider;
    /**
     * This executor and the next share one type and differ only by position. Mixing them up in the
     * constructor, get() or newInstance compiles without error but swaps the executors the
     * controller receives.
     */
    private final Provider<TaskExecutorService> selectorControllerTaskExecutorServiceProvider;
    private final Provider<TaskExecutorService> taskExecutorServiceProvider;
    private final Provider<AppServices> appServicesProvider;
    private final Provider<O7AdsNavidadNotifier> o7AdsNavidadNotifierProvider;
    private final Provider<ComponentRunningController> componentRunningControllerProvider;
    /**
     * The PropertyChangeSupport is injected rather than built by the controller, so whoever binds
     * this provider decides which source bean the support object reports in its events.
     */
    private final Provider<PropertyChangeSupport> propertyChangeSupportProvider;

    /**
     * Only stores the providers and calls none of them, so a misconfigured binding shows up at
     * get() time, not here.
     */
    public DefaultRewardedAdSelectorController_Factory(Provider<AdAdapterRegistry> adAdapterRegistryProvider,
                                                Provider<AdSelectorRegistry> adSelectorRegistryProvider,
                                                Provider<AdStorageController<DefaultRewardedAdUnitResult>> adStorageControllerProvider,
                                                Provider<TaskExecutorService> selectorControllerTaskExecutorServiceProvider,
                                                Provider<TaskExecutorService> taskExecutorServiceProvider, Provider<AppServices> appServicesProvider,
                                                Provider<O7AdsNavidadNotifier> o7AdsNavidadNotifierProvider,
                                                Provider<ComponentRunningController> componentRunningControllerProvider,
                                                Provider<PropertyChangeSupport> propertyChangeSupportProvider) {
        this.adAdapterRegistryProvider = adAdapterRegistryProvider;
        this.adSelectorRegistryProvider = adSelectorRegistryProvider;
        this.adStorageControllerProvider = adStorageControllerProvider;
        this.selectorControllerTaskExecutorServiceProvider = selectorControllerTaskExecutorServiceProvider;
        this.taskExecutorServiceProvider = taskExecutorServiceProvider;
        this.appServicesProvider = appServicesProvider;
        this.o7AdsNavidadNotifierProvider = o7AdsNavidadNotifierProvider;
        this.componentRunningControllerProvider = componentRunningControllerProvider;
        this.propertyChangeSupportProvider = propertyChangeSupportProvider;
    }

    @Override
    public DefaultRewardedAdSelectorController get() {
        // Every provider is asked for a fresh value on each call, in parameter order. If one
        // throws, the later providers are not queried and no controller is built.
        return newInstance(adAdapterRegistryProvider.get(), adSelectorRegistryProvider.get(),
                adStorageControllerProvider.get(), selectorControllerTaskExecutorServiceProvider.get(),
                taskExecutorServiceProvider.get(), appServicesProvider.get(), o7AdsNavidadNotifierProvider.get(),
                componentRunningControllerProvider.get(), propertyChangeSupportProvider.get());
    }

    /**
     * Static counterpart of the constructor with the same nine providers in the same order.
     */
    public static DefaultRewardedAdSelectorController_Factory create(Provider<AdAdapterRegistry> adAdapterRegistryProvider, Provider<AdSelectorRegistry> adSelectorRegistryProvider, Provider<AdStorageController<DefaultRewardedAdUnitResult>> adStorageControllerProvider, Provider<TaskExecutorService> selectorControllerTaskExecutorServiceProvider, Provider<TaskExecutorService> taskExecutorServiceProvider, Provider<AppServices> appServicesProvider, Provider<O7AdsNavidadNotifier> o7AdsNavidadNotifierProvider, Provider<ComponentRunningController> componentRunningControllerProvider, Provider<PropertyChangeSupport> propertyChangeSupportProvider) {
        return new DefaultRewardedAdSelectorController_Factory(adAdapterRegistryProvider, adSelectorRegistryProvider, adStorageControllerProvider, selectorControllerTaskExecutorServiceProvider, taskExecutorServiceProvider, appServicesProvider, o7AdsNavidadNotifierProvider, componentRunningControllerProvider, propertyChangeSupportProvider);
    }

    /**
     * The nine positional arguments, including the two executors of the same type, must line up
     * with the controller constructor. get() relies on this method, so that order is defined in
     * one place.
     */
    public static DefaultRewardedAdSelectorController newInstance(AdAdapterRegistry adAdapterRegistry, AdSelectorRegistry adSelectorRegistry, AdStorageController<DefaultRewardedAdUnitResult> adStorageController, TaskExecutorService selectorControllerTaskExecutorService, TaskExecutorService taskExecutorService, AppServices appServices, O7AdsNavidadNotifier o7AdsNavidadNotifier, ComponentRunningController componentRunningController, PropertyChangeSupport propertyChangeSupport) {
        return new DefaultRewardedAdSelectorController(adAdapterRegistry, adSelectorRegistry, adStorageController, selectorControllerTaskExecutorService, taskExecutorService, appServices, o7AdsNavidadNotifier, componentRunningController, propertyChangeSupport);
    }
}
