/*
 * Supplies the AdSelectorController for default rewarded ads by collecting nine dependencies from
 * javax.inject providers and passing them to
 * AdSelectionModule.provideDefaultRewardedAdSelectorController. The constructor only stores the
 * providers. Nothing is resolved until get() runs, which pulls one value from each provider in
 * parameter order and hands them to the static provide method. That static method can also be
 * called directly with ready values, and it turns a null result from the module into a
 * NullPointerException. Nothing is cached here, so every get() call reaches the module method
 * again.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.ads.rewarded.defaultad.DefaultRewardedAdUnitResult;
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

public final class AdSelectionModule_ProvideDefaultRewardedAdSelectorControllerFactory implements Factory<AdSelectorController> {
  /**
   * Providers are held instead of values so that each dependency is resolved lazily, on every
   * get() call, rather than when the factory is built.
   */
  private final Provider<AdAdapterRegistry> adAdapterRegistryProvider;

  private final Provider<AdSelectorRegistry> adSelectorRegistryProvider;

  private final Provider<AdStorageController<DefaultRewardedAdUnitResult>> adStorageControllerProvider;

  /**
   * This field and the next share the TaskExecutorService type, so only their position tells them
   * apart. The first feeds the defaultSelectorControllerTaskExecutorService parameter and the
   * second the plain taskExecutorService parameter, and swapping them would still compile.
   */
  private final Provider<TaskExecutorService> defaultSelectorControllerTaskExecutorServiceProvider;

  private final Provider<TaskExecutorService> taskExecutorServiceProvider;

  private final Provider<AppServices> appServicesProvider;

  private final Provider<O7AdsNavidadNotifier> o7AdsNavidadNotifierProvider;

  private final Provider<ComponentRunningController> componentRunningControllerProvider;

  private final Provider<PropertyChangeSupport> propertyChangeSupportProvider;

  /**
   * Stores each provider without calling it or checking it for null. A null provider only shows up
   * later, as a NullPointerException inside get().
   */
  public AdSelectionModule_ProvideDefaultRewardedAdSelectorControllerFactory(
      Provider<AdAdapterRegistry> adAdapterRegistryProvider,
      Provider<AdSelectorRegistry> adSelectorRegistryProvider,
      Provider<AdStorageController<DefaultRewardedAdUnitResult>> adStorageControllerProvider,
      Provider<TaskExecutorService> defaultSelectorControllerTaskExecutorServiceProvider,
      Provider<TaskExecutorService> taskExecutorServiceProvider,
      Provider<AppServices> appServicesProvider,
      Provider<O7AdsNavidadNotifier> o7AdsNavidadNotifierProvider,
      Provider<ComponentRunningController> componentRunningControllerProvider,
      Provider<PropertyChangeSupport> propertyChangeSupportProvider) {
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

  /**
   * Builds a new factory around the given providers, so each call returns a distinct factory
   * object, unlike the parameterless factories in this package that reuse one held instance.
   */
  public static AdSelectionModule_ProvideDefaultRewardedAdSelectorControllerFactory create(
      Provider<AdAdapterRegistry> adAdapterRegistryProvider,
      Provider<AdSelectorRegistry> adSelectorRegistryProvider,
      Provider<AdStorageController<DefaultRewardedAdUnitResult>> adStorageControllerProvider,
      Provider<TaskExecutorService> defaultSelectorControllerTaskExecutorServiceProvider,
      Provider<TaskExecutorService> taskExecutorServiceProvider,
      Provider<AppServices> appServicesProvider,
      Provider<O7AdsNavidadNotifier> o7AdsNavidadNotifierProvider,
      Provider<ComponentRunningController> componentRunningControllerProvider,
      Provider<PropertyChangeSupport> propertyChangeSupportProvider) {
    return new AdSelectionModule_ProvideDefaultRewardedAdSelectorControllerFactory(adAdapterRegistryProvider, adSelectorRegistryProvider, adStorageControllerProvider, defaultSelectorControllerTaskExecutorServiceProvider, taskExecutorServiceProvider, appServicesProvider, o7AdsNavidadNotifierProvider, componentRunningControllerProvider, propertyChangeSupportProvider);
  }

  /**
   * Takes already-resolved values, so it can be used without any providers at all. The parameters
   * must keep the same order as the module method's, because the two executor arguments share a
   * type.
   */
  public static AdSelectorController provideDefaultRewardedAdSelectorController(
      AdAdapterRegistry adAdapterRegistry, AdSelectorRegistry adSelectorRegistry,
      AdStorageController<DefaultRewardedAdUnitResult> adStorageController,
      TaskExecutorService defaultSelectorControllerTaskExecutorService,
      TaskExecutorService taskExecutorService, AppServices appServices,
      O7AdsNavidadNotifier o7AdsNavidadNotifier,
      ComponentRunningController componentRunningController,
      PropertyChangeSupport propertyChangeSupport) {
    // checkNotNull turns a null result from the module method into a NullPointerException carrying
    // the message below, so callers of get() never receive null.
    return Preconditions.checkNotNull(AdSelectionModule.provideDefaultRewardedAdSelectorController(adAdapterRegistry, adSelectorRegistry, adStorageController, defaultSelectorControllerTaskExecutorService, taskExecutorService, appServices, o7AdsNavidadNotifier, componentRunningController, propertyChangeSupport), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AdSelectorController get() {
    // Resolves the nine providers left to right, matching the static method's parameter order,
    // then delegates. Because nothing is cached, two calls run the module method twice, and
    // whether they yield the same controller depends on the module and the providers.
    return provideDefaultRewardedAdSelectorController(adAdapterRegistryProvider.get(), adSelectorRegistryProvider.get(), adStorageControllerProvider.get(), defaultSelectorControllerTaskExecutorServiceProvider.get(), taskExecutorServiceProvider.get(), appServicesProvider.get(), o7AdsNavidadNotifierProvider.get(), componentRunningControllerProvider.get(), propertyChangeSupportProvider.get());
  }
}
