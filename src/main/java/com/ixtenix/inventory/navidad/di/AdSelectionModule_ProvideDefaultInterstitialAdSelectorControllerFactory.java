/*
 * Builds the interstitial AdSelectorController on demand from nine injected providers held in
 * final fields. The constructor or create records the providers without resolving them. Each get
 * call asks every provider for a value in parameter order and passes them to the static provide
 * method. That method forwards them to AdSelectionModule's interstitial method and rejects a null
 * result with a NullPointerException. There is no caching, so two get calls give two distinct
 * controllers.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.ads.interstitials.defaultad.DefaultInterstitialAdUnitResult;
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

public final class AdSelectionModule_ProvideDefaultInterstitialAdSelectorControllerFactory implements Factory<AdSelectorController> {
    /**
     * The field order matches the parameter order of the module's interstitial method, and get
     * relies on that order when it forwards values.
     */
    private final Provider<AdAdapterRegistry> adAdapterRegistryProvider;

    private final Provider<AdSelectorRegistry> adSelectorRegistryProvider;

    /**
     * The DefaultInterstitialAdUnitResult type argument confines this slot to interstitial
     * storage. The module expects the binding named DefaultInterstitialAdStorageController.
     */
    private final Provider<AdStorageController<DefaultInterstitialAdUnitResult>> adStorageControllerProvider;

    /**
     * Value for defaultSelectorTaskExecutorService, which the module qualifies as
     * DefaultInterstitialSelectorControllerGuavaTaskExecutor. Because it has the same type as
     * taskExecutorServiceProvider, passing the two in reverse order would compile but would swap
     * the executors.
     */
    private final Provider<TaskExecutorService> defaultSelectorControllerTaskExecutorServiceProvider;

    /**
     * Value for taskExecutorService, which the module qualifies as InterstitialGuavaTaskExecutor.
     */
    private final Provider<TaskExecutorService> taskExecutorServiceProvider;

    private final Provider<AppServices> appServicesProvider;

    private final Provider<O7AdsNavidadNotifier> o7AdsNavidadNotifierProvider;

    private final Provider<ComponentRunningController> componentRunningControllerProvider;

    private final Provider<PropertyChangeSupport> propertyChangeSupportProvider;

    /**
     * Only assigns the fields, so constructing the factory is cheap and has no side effects on the
     * dependency graph.
     */
    public AdSelectionModule_ProvideDefaultInterstitialAdSelectorControllerFactory(Provider<AdAdapterRegistry> adAdapterRegistryProvider, Provider<AdSelectorRegistry> adSelectorRegistryProvider, Provider<AdStorageController<DefaultInterstitialAdUnitResult>> adStorageControllerProvider, Provider<TaskExecutorService> defaultSelectorControllerTaskExecutorServiceProvider, Provider<TaskExecutorService> taskExecutorServiceProvider, Provider<AppServices> appServicesProvider, Provider<O7AdsNavidadNotifier> o7AdsNavidadNotifierProvider, Provider<ComponentRunningController> componentRunningControllerProvider, Provider<PropertyChangeSupport> propertyChangeSupportProvider) {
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
        // Each call resolves the nine providers afresh. Whether those values are shared instances
        // depends on how each provider is scoped, while the controller itself is always new.
        return provideDefaultInterstitialAdSelectorController(adAdapterRegistryProvider.get(), adSelectorRegistryProvider.get(), adStorageControllerProvider.get(), defaultSelectorControllerTaskExecutorServiceProvider.get(), taskExecutorServiceProvider.get(), appServicesProvider.get(), o7AdsNavidadNotifierProvider.get(), componentRunningControllerProvider.get(), propertyChangeSupportProvider.get());
    }

    /**
     * Returns a new factory on every call because each one holds its own providers. Only a
     * stateless factory could share one instance.
     */
    public static AdSelectionModule_ProvideDefaultInterstitialAdSelectorControllerFactory create(Provider<AdAdapterRegistry> adAdapterRegistryProvider, Provider<AdSelectorRegistry> adSelectorRegistryProvider, Provider<AdStorageController<DefaultInterstitialAdUnitResult>> adStorageControllerProvider, Provider<TaskExecutorService> defaultSelectorControllerTaskExecutorServiceProvider, Provider<TaskExecutorService> taskExecutorServiceProvider, Provider<AppServices> appServicesProvider, Provider<O7AdsNavidadNotifier> o7AdsNavidadNotifierProvider, Provider<ComponentRunningController> componentRunningControllerProvider, Provider<PropertyChangeSupport> propertyChangeSupportProvider) {
        return new AdSelectionModule_ProvideDefaultInterstitialAdSelectorControllerFactory(adAdapterRegistryProvider, adSelectorRegistryProvider, adStorageControllerProvider, defaultSelectorControllerTaskExecutorServiceProvider, taskExecutorServiceProvider, appServicesProvider, o7AdsNavidadNotifierProvider, componentRunningControllerProvider, propertyChangeSupportProvider);
    }

    /**
     * Callable directly with already resolved values. The null check turns a null module result
     * into an immediate NullPointerException carrying the fixed message.
     */
    public static AdSelectorController provideDefaultInterstitialAdSelectorController(AdAdapterRegistry adAdapterRegistry, AdSelectorRegistry adSelectorRegistry, AdStorageController<DefaultInterstitialAdUnitResult> storageController, TaskExecutorService defaultSelectorTaskExecutorService, TaskExecutorService taskExecutorService, AppServices appServices, O7AdsNavidadNotifier notifier, ComponentRunningController componentRunningController, PropertyChangeSupport propertyChangeSupport) {
        return Preconditions.checkNotNull(AdSelectionModule.provideDefaultInterstitialAdSelectorController(adAdapterRegistry, adSelectorRegistry, storageController, defaultSelectorTaskExecutorService, taskExecutorService, appServices, notifier, componentRunningController, propertyChangeSupport), "Cannot return null from a non-@Nullable @Provides method");
    }
}
