/*
 * Creates DefaultInterstitialAdSelectorController objects from nine providers. They cover the
 * adapter and selector registries, interstitial storage, two task executors, app services, a
 * notifier, a running-state controller and a PropertyChangeSupport. The constructor and create
 * only store the providers. get resolves all nine and passes them to newInstance in the controller
 * constructor's order. The two TaskExecutorService providers share a type, so swapping them would
 * compile yet give the selector-controller executor to the wrong parameter.
 */
package com.ixtenix.inventory.navidad.ads.interstitials.defaultad;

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

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class DefaultInterstitialAdSelectorController_Factory implements Factory<DefaultInterstitialAdSelectorController> {
  private final Provider<AdAdapterRegistry> adAdapterRegistryProvider;

  private final Provider<AdSelectorRegistry> adSelectorRegistryProvider;

  // Typed to DefaultInterstitialAdUnitResult, so the bound storage must hold interstitial results.
  private final Provider<AdStorageController<DefaultInterstitialAdUnitResult>> adStorageControllerProvider;

  // Feeds the fourth constructor argument, the executor for the selector controller; keep it ahead
  // of taskExecutorServiceProvider in every argument list.
  private final Provider<TaskExecutorService> selectorControllerTaskExecutorServiceProvider;

  // Feeds the fifth constructor argument, the general executor.
  private final Provider<TaskExecutorService> taskExecutorServiceProvider;

  private final Provider<AppServices> appServicesProvider;

  private final Provider<O7AdsNavidadNotifier> o7AdsNavidadNotifierProvider;

  private final Provider<ComponentRunningController> componentRunningControllerProvider;

  // The PropertyChangeSupport comes from a provider, so whether the controller shares it with
  // other components depends on that provider's binding.
  private final Provider<PropertyChangeSupport> propertyChangeSupportProvider;

  public DefaultInterstitialAdSelectorController_Factory(
      Provider<AdAdapterRegistry> adAdapterRegistryProvider,
      Provider<AdSelectorRegistry> adSelectorRegistryProvider,
      Provider<AdStorageController<DefaultInterstitialAdUnitResult>> adStorageControllerProvider,
      Provider<TaskExecutorService> selectorControllerTaskExecutorServiceProvider,
      Provider<TaskExecutorService> taskExecutorServiceProvider,
      Provider<AppServices> appServicesProvider,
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
  public DefaultInterstitialAdSelectorController get() {
    // Each provider is called exactly once per get, in the same order as the constructor's
    // parameters, so every controller receives values resolved at that call.
    return newInstance(adAdapterRegistryProvider.get(), adSelectorRegistryProvider.get(), adStorageControllerProvider.get(), selectorControllerTaskExecutorServiceProvider.get(), taskExecutorServiceProvider.get(), appServicesProvider.get(), o7AdsNavidadNotifierProvider.get(), componentRunningControllerProvider.get(), propertyChangeSupportProvider.get());
  }

  // Static counterpart of the constructor, taking the same nine providers in the same order.
  public static DefaultInterstitialAdSelectorController_Factory create(
      Provider<AdAdapterRegistry> adAdapterRegistryProvider,
      Provider<AdSelectorRegistry> adSelectorRegistryProvider,
      Provider<AdStorageController<DefaultInterstitialAdUnitResult>> adStorageControllerProvider,
      Provider<TaskExecutorService> selectorControllerTaskExecutorServiceProvider,
      Provider<TaskExecutorService> taskExecutorServiceProvider,
      Provider<AppServices> appServicesProvider,
      Provider<O7AdsNavidadNotifier> o7AdsNavidadNotifierProvider,
      Provider<ComponentRunningController> componentRunningControllerProvider,
      Provider<PropertyChangeSupport> propertyChangeSupportProvider) {
    return new DefaultInterstitialAdSelectorController_Factory(adAdapterRegistryProvider, adSelectorRegistryProvider, adStorageControllerProvider, selectorControllerTaskExecutorServiceProvider, taskExecutorServiceProvider, appServicesProvider, o7AdsNavidadNotifierProvider, componentRunningControllerProvider, propertyChangeSupportProvider);
  }

  // Takes values already resolved and passes them to the controller constructor unchanged, without
  // using any provider.
  public static DefaultInterstitialAdSelectorController newInstance(
      AdAdapterRegistry adAdapterRegistry, AdSelectorRegistry adSelectorRegistry,
      AdStorageController<DefaultInterstitialAdUnitResult> adStorageController,
      TaskExecutorService selectorControllerTaskExecutorService,
      TaskExecutorService taskExecutorService, AppServices appServices,
      O7AdsNavidadNotifier o7AdsNavidadNotifier,
      ComponentRunningController componentRunningController,
      PropertyChangeSupport propertyChangeSupport) {
    return new DefaultInterstitialAdSelectorController(adAdapterRegistry, adSelectorRegistry, adStorageController, selectorControllerTaskExecutorService, taskExecutorService, appServices, o7AdsNavidadNotifier, componentRunningController, propertyChangeSupport);
  }
}
