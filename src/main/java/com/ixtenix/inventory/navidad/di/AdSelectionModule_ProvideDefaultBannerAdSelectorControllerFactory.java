/*
 * Builds the banner AdSelectorController on demand from nine injected providers. The constructor
 * or create stores the providers. Each get call pulls one value from every provider in parameter
 * order and hands them to the static provide method. That method calls AdSelectionModule's banner
 * method and throws a NullPointerException with a fixed message if the result is null. Nothing is
 * cached here, so every get yields a newly constructed controller, and any single-instance
 * behaviour must come from outside this class.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.ads.banners.defaultad.DefaultBannerAdUnitResult;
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

public final class AdSelectionModule_ProvideDefaultBannerAdSelectorControllerFactory implements Factory<AdSelectorController> {
    /**
     * All nine providers are fixed at construction and never replaced, and their order mirrors the
     * parameters of the module's banner method.
     */
    private final Provider<AdAdapterRegistry> adAdapterRegistryProvider;

    private final Provider<AdSelectorRegistry> adSelectorRegistryProvider;

    /**
     * Typed by DefaultBannerAdUnitResult, so only banner storage can fill this slot.
     */
    private final Provider<AdStorageController<DefaultBannerAdUnitResult>> adStorageControllerProvider;

    /**
     * Feeds the module's defaultSelectorTaskExecutorService parameter, which the module qualifies
     * as DefaultBannerSelectorControllerGuavaTaskExecutor. It shares its type with the next
     * provider, so only its position keeps the two apart.
     */
    private final Provider<TaskExecutorService> defaultSelectorControllerTaskExecutorServiceProvider;

    /**
     * Feeds the taskExecutorService parameter, which the module qualifies as
     * BannerGuavaTaskExecutor.
     */
    private final Provider<TaskExecutorService> taskExecutorServiceProvider;

    private final Provider<AppServices> appServicesProvider;

    private final Provider<O7AdsNavidadNotifier> o7AdsNavidadNotifierProvider;

    private final Provider<ComponentRunningController> componentRunningControllerProvider;

    private final Provider<PropertyChangeSupport> propertyChangeSupportProvider;

    /**
     * Stores each provider without calling it, so building the factory resolves nothing, and
     * dependencies are first requested in get.
     */
    public AdSelectionModule_ProvideDefaultBannerAdSelectorControllerFactory(Provider<AdAdapterRegistry> adAdapterRegistryProvider, Provider<AdSelectorRegistry> adSelectorRegistryProvider, Provider<AdStorageController<DefaultBannerAdUnitResult>> adStorageControllerProvider, Provider<TaskExecutorService> defaultSelectorControllerTaskExecutorServiceProvider, Provider<TaskExecutorService> taskExecutorServiceProvider, Provider<AppServices> appServicesProvider, Provider<O7AdsNavidadNotifier> o7AdsNavidadNotifierProvider, Provider<ComponentRunningController> componentRunningControllerProvider, Provider<PropertyChangeSupport> propertyChangeSupportProvider) {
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
        // All nine values are requested left to right on every call. If one provider throws, the
        // later ones are not asked and no controller is built.
        return provideDefaultBannerAdSelectorController(adAdapterRegistryProvider.get(), adSelectorRegistryProvider.get(), adStorageControllerProvider.get(), defaultSelectorControllerTaskExecutorServiceProvider.get(), taskExecutorServiceProvider.get(), appServicesProvider.get(), o7AdsNavidadNotifierProvider.get(), componentRunningControllerProvider.get(), propertyChangeSupportProvider.get());
    }

    /**
     * Static alternative to the constructor, taking the same nine providers in the same order.
     * Each call returns a new factory bound to the given providers.
     */
    public static AdSelectionModule_ProvideDefaultBannerAdSelectorControllerFactory create(Provider<AdAdapterRegistry> adAdapterRegistryProvider, Provider<AdSelectorRegistry> adSelectorRegistryProvider, Provider<AdStorageController<DefaultBannerAdUnitResult>> adStorageControllerProvider, Provider<TaskExecutorService> defaultSelectorControllerTaskExecutorServiceProvider, Provider<TaskExecutorService> taskExecutorServiceProvider, Provider<AppServices> appServicesProvider, Provider<O7AdsNavidadNotifier> o7AdsNavidadNotifierProvider, Provider<ComponentRunningController> componentRunningControllerProvider, Provider<PropertyChangeSupport> propertyChangeSupportProvider) {
        return new AdSelectionModule_ProvideDefaultBannerAdSelectorControllerFactory(adAdapterRegistryProvider, adSelectorRegistryProvider, adStorageControllerProvider, defaultSelectorControllerTaskExecutorServiceProvider, taskExecutorServiceProvider, appServicesProvider, o7AdsNavidadNotifierProvider, componentRunningControllerProvider, propertyChangeSupportProvider);
    }

    /**
     * Usable without a factory instance. It forwards the nine values unchanged and checks the
     * result, so a null from the module method surfaces here as a NullPointerException with the
     * fixed message rather than later where the controller is used.
     */
    public static AdSelectorController provideDefaultBannerAdSelectorController(AdAdapterRegistry adAdapterRegistry, AdSelectorRegistry adSelectorRegistry, AdStorageController<DefaultBannerAdUnitResult> storageController, TaskExecutorService defaultSelectorTaskExecutorService, TaskExecutorService taskExecutorService, AppServices appServices, O7AdsNavidadNotifier notifier, ComponentRunningController componentRunningController, PropertyChangeSupport propertyChangeSupport) {
        return Preconditions.checkNotNull(AdSelectionModule.provideDefaultBannerAdSelectorController(adAdapterRegistry, adSelectorRegistry, storageController, defaultSelectorTaskExecutorService, taskExecutorService, appServices, notifier, componentRunningController, propertyChangeSupport), "Cannot return null from a non-@Nullable @Provides method");
    }
}
