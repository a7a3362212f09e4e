/*
 * Builds the native AdSelectorController on demand from nine injected providers. Providers are
 * stored by the constructor or create and are first used when get runs. get reads one value from
 * each provider in parameter order and passes them to the static provide method. That method calls
 * AdSelectionModule's native method and throws a NullPointerException with a fixed message if it
 * returns null. Because the module method always constructs a new controller, each get call
 * returns a separate instance.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.ads.natives.defaultad.DefaultNativeAdUnitResult;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapterRegistry;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.common.running.ComponentRunningController;
import com.ixtenix.inventory.navidad.core.selection.AdSelectorController;
import com.ixtenix.inventory.navidad.core.selection.AdSelectorRegistry;
import com.ixtenix.inventory.navidad.core.selection.O7AdsNavidadNotifier;
import com.ixtenix.inventory.navidad.core.storage.AdStorageController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.beans.PropertyChangeSupport;

import javax.inject.Provider;

public final class AdSelectionModule_ProvideDefaultNativeAdSelectorControllerFactory implements Factory<AdSelectorController> {
    /**
     * Providers keep the module method's parameter order, which get follows when it forwards
     * values.
     */
    private final Provider<AdAdapterRegistry> adAdapterRegistryProvider;

    private final Provider<AdSelectorRegistry> adSelectorRegistryProvider;

    /**
     * The DefaultNativeAdUnitResult type argument means only native storage fits here. The module
     * asks for the binding named DefaultNativeAdStorageController.
     */
    private final Provider<AdStorageController<DefaultNativeAdUnitResult>> adStorageControllerProvider;

    /**
     * Supplies defaultSelectorTaskExecutorService, which the module qualifies as
     * DefaultNativeSelectorControllerGuavaTaskExecutor. It has the same type as the following
     * provider, so only argument position tells them apart.
     */
    private final Provider<TaskExecutorService> defaultSelectorControllerTaskExecutorServiceProvider;

    /**
     * Supplies taskExecutorService, which the module qualifies as NativeGuavaTaskExecutor.
     */
    private final Provider<TaskExecutorService> taskExecutorServiceProvider;

    private final Provider<AppServices> appServicesProvider;

    private final Provider<O7AdsNavidadNotifier> o7AdsNavidadNotifierProvider;

    private final Provider<ComponentRunningController> componentRunningControllerProvider;

    private final Provider<PropertyChangeSupport> propertyChangeSupportProvider;

    /**
     * Stores the providers without calling them, so no native dependency is resolved until get.
     */
    public AdSelectionModule_ProvideDefaultNativeAdSelectorControllerFactory(Provider<AdAdapterRegistry> adAdapterRegistryProvider, Provider<AdSelectorRegistry> adSelectorRegistryProvider, Provider<AdStorageController<DefaultNativeAdUnitResult>> adStorageControllerProvider, Provider<TaskExecutorService> defaultSelectorControllerTaskExecutorServiceProvider, Provider<TaskExecutorService> taskExecutorServiceProvider, Provider<AppServices> appServicesProvider, Provider<O7AdsNavidadNotifier> o7AdsNavidadNotifierProvider, Provider<ComponentRunningController> componentRunningControllerProvider, Provider<PropertyChangeSupport> propertyChangeSupportProvider) {
        this.adAdapterRegistryProvider = adAdapterRegistryProvider;
        this.adSelectorRegistryProvider = adSelectorRegistryProvider;
        this.adStorageControllerProvider = adStorageControllerProvider;
        this.defaultSelectorControllerTaskExecutorServiceProvider = defaultSelectorControllerTaskExecutorServiceProvider;
        this.taskExecutorServiceProvider = taskExecutorServiceProvider;
        this.appServicesProvider = appServicesProvider;
        this.o7AdsNavidadNotifierProvider = o7AdsNavidadNotifierProvider;
        this.componentRunningControllerProvider = componentRunningControllerProvider;
        this.propertyChangeSupportProvider = propertyChangeSupportProvider;
    }

    @Override
    public AdSelectorController get() {
        // Every call pulls all nine values in order before construction. An exception from any
        // provider aborts the call before the controller is built.
        return provideDefaultNativeAdSelectorController(adAdapterRegistryProvider.get(), adSelectorRegistryProvider.get(), adStorageControllerProvider.get(), defaultSelectorControllerTaskExecutorServiceProvider.get(), taskExecutorServiceProvider.get(), appServicesProvider.get(), o7AdsNavidadNotifierProvider.get(), componentRunningControllerProvider.get(), propertyChangeSupportProvider.get());
    }

    /**
     * Static counterpart of the constructor with identical parameters. It returns a fresh factory
     * bound to the given providers.
     */
    public static AdSelectionModule_ProvideDefaultNativeAdSelectorControllerFactory create(Provider<AdAdapterRegistry> adAdapterRegistryProvider, Provider<AdSelectorRegistry> adSelectorRegistryProvider, Provider<AdStorageController<DefaultNativeAdUnitResult>> adStorageControllerProvider, Provider<TaskExecutorService> defaultSelectorControllerTaskExecutorServiceProvider, Provider<TaskExecutorService> taskExecutorServiceProvider, Provider<AppServices> appServicesProvider, Provider<O7AdsNavidadNotifier> o7AdsNavidadNotifierProvider, Provider<ComponentRunningController> componentRunningControllerProvider, Provider<PropertyChangeSupport> propertyChangeSupportProvider) {
        return new AdSelectionModule_ProvideDefaultNativeAdSelectorControllerFactory(adAdapterRegistryProvider, adSelectorRegistryProvider, adStorageControllerProvider, defaultSelectorControllerTaskExecutorServiceProvider, taskExecutorServiceProvider, appServicesProvider, o7AdsNavidadNotifierProvider, componentRunningControllerProvider, propertyChangeSupportProvider);
    }

    /**
     * Works without a factory instance. It forwards the arguments unchanged and throws a
     * NullPointerException with the fixed message if the module method returns null.
     */
    public static AdSelectorController provideDefaultNativeAdSelectorController(AdAdapterRegistry adAdapterRegistry, AdSelectorRegistry adSelectorRegistry, AdStorageController<DefaultNativeAdUnitResult> storageController, TaskExecutorService defaultSelectorTaskExecutorService, TaskExecutorService taskExecutorService, AppServices appServices, O7AdsNavidadNotifier notifier, ComponentRunningController componentRunningController, PropertyChangeSupport propertyChangeSupport) {
        return Preconditions.checkNotNull(AdSelectionModule.provideDefaultNativeAdSelectorController(adAdapterRegistry, adSelectorRegistry, storageController, defaultSelectorTaskExecutorService, taskExecutorService, appServices, notifier, componentRunningController, propertyChangeSupport), "Cannot return null from a non-@Nullable @Provides method");
    }
}
