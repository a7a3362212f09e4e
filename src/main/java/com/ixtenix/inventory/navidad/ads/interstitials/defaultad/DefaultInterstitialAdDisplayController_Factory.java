/*
 * Builds DefaultInterstitialAdDisplayController objects from six providers. The constructor and
 * create only store the providers. get takes one value from each provider and passes them to
 * newInstance, which calls the controller's constructor. Two providers supply TaskExecutorService:
 * one for the display controller and one general. Because both have the same type, a swap in any
 * method here would still compile, so their order must match the controller constructor.
 */
package com.ixtenix.inventory.navidad.ads.interstitials.defaultad;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.display.AdDisplayRegistry;
import com.ixtenix.inventory.navidad.core.display.AdUnitResultProcessor;
import com.ixtenix.inventory.navidad.core.events.AdEventUtil;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class DefaultInterstitialAdDisplayController_Factory implements Factory<DefaultInterstitialAdDisplayController> {
  // Providers are stored, not resolved, so each get asks them again; whether that gives a new or a
  // shared object depends on how each provider is bound.
  private final Provider<AdDisplayRegistry> adDisplayRegistryProvider;

  private final Provider<AdUnitResultProcessor<DefaultInterstitialAdUnitResult>> adUnitResultProcessorProvider;

  // Has the same type as taskExecutorServiceProvider but feeds the third constructor argument, not
  // the fourth.
  private final Provider<TaskExecutorService> displayControllerTaskExecutorServiceProvider;

  private final Provider<TaskExecutorService> taskExecutorServiceProvider;

  private final Provider<AppServices> appServicesProvider;

  private final Provider<AdEventUtil> adEventUtilProvider;

  public DefaultInterstitialAdDisplayController_Factory(
      Provider<AdDisplayRegistry> adDisplayRegistryProvider,
      Provider<AdUnitResultProcessor<DefaultInterstitialAdUnitResult>> adUnitResultProcessorProvider,
      Provider<TaskExecutorService> displayControllerTaskExecutorServiceProvider,
      Provider<TaskExecutorService> taskExecutorServiceProvider,
      Provider<AppServices> appServicesProvider,
      Provider<AdEventUtil> adEventUtilProvider) {
    this.adDisplayRegistryProvider = adDisplayRegistryProvider;
    this.adUnitResultProcessorProvider = adUnitResultProcessorProvider;
    this.displayControllerTaskExecutorServiceProvider = displayControllerTaskExecutorServiceProvider;
    this.taskExecutorServiceProvider = taskExecutorServiceProvider;
    this.appServicesProvider = appServicesProvider;
    this.adEventUtilProvider = adEventUtilProvider;
  }

  @Override
  public DefaultInterstitialAdDisplayController get() {
    // Arguments follow the constructor's order: registry, result processor, display-controller
    // executor, general executor, app services, event utility. Each provider is called exactly
    // once per get.
    return newInstance(adDisplayRegistryProvider.get(), adUnitResultProcessorProvider.get(), displayControllerTaskExecutorServiceProvider.get(), taskExecutorServiceProvider.get(), appServicesProvider.get(), adEventUtilProvider.get());
  }

  // Static counterpart of the constructor, taking the same six providers in the same order.
  public static DefaultInterstitialAdDisplayController_Factory create(
      Provider<AdDisplayRegistry> adDisplayRegistryProvider,
      Provider<AdUnitResultProcessor<DefaultInterstitialAdUnitResult>> adUnitResultProcessorProvider,
      Provider<TaskExecutorService> displayControllerTaskExecutorServiceProvider,
      Provider<TaskExecutorService> taskExecutorServiceProvider,
      Provider<AppServices> appServicesProvider,
      Provider<AdEventUtil> adEventUtilProvider) {
    return new DefaultInterstitialAdDisplayController_Factory(adDisplayRegistryProvider, adUnitResultProcessorProvider, displayControllerTaskExecutorServiceProvider, taskExecutorServiceProvider, appServicesProvider, adEventUtilProvider);
  }

  // Builds a controller from values already resolved, passing them to the constructor unchanged
  // and without using any provider.
  public static DefaultInterstitialAdDisplayController newInstance(
      AdDisplayRegistry adDisplayRegistry,
      AdUnitResultProcessor<DefaultInterstitialAdUnitResult> adUnitResultProcessor,
      TaskExecutorService displayControllerTaskExecutorService, TaskExecutorService taskExecutorService,
      AppServices appServices, AdEventUtil adEventUtil) {
    return new DefaultInterstitialAdDisplayController(adDisplayRegistry, adUnitResultProcessor, displayControllerTaskExecutorService, taskExecutorService, appServices, adEventUtil);
  }
}
