/*
 * Supplies the dependency graph with a FullpageAdDisplayController for default interstitial ad
 * results. Six providers are stored at construction. Each get() resolves all six in field order
 * and hands them to the static provideDefaultInterstitialAdDisplayController, which forwards them
 * to AdDisplayModule and rejects a null result. The class keeps no result of its own, so any reuse
 * of a controller has to come from the module method or from whatever wraps this factory.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.ads.interstitials.defaultad.DefaultInterstitialAdUnitResult;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.display.AdDisplayRegistry;
import com.ixtenix.inventory.navidad.core.display.AdUnitResultProcessor;
import com.ixtenix.inventory.navidad.core.display.FullpageAdDisplayController;
import com.ixtenix.inventory.navidad.core.events.AdEventUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AdDisplayModule_ProvideDefaultInterstitialAdDisplayControllerFactory implements Factory<FullpageAdDisplayController> {
  private final Provider<AdDisplayRegistry<DefaultInterstitialAdUnitResult>> displayRegistryProvider;

  private final Provider<AdUnitResultProcessor<DefaultInterstitialAdUnitResult>> adUnitResultProcessorProvider;

  /**
   * This field and the next both hold Provider<TaskExecutorService>, so the compiler cannot tell
   * them apart. Only their position in the constructor, in create and in the module call keeps the
   * display-controller executor from being swapped with the general one.
   */
  private final Provider<TaskExecutorService> defaultDisplayControllerTaskExecutorServiceProvider;

  private final Provider<TaskExecutorService> taskExecutorServiceProvider;

  private final Provider<AppServices> appServicesProvider;

  private final Provider<AdEventUtil> adEventUtilProvider;

  public AdDisplayModule_ProvideDefaultInterstitialAdDisplayControllerFactory(
      Provider<AdDisplayRegistry<DefaultInterstitialAdUnitResult>> displayRegistryProvider,
      Provider<AdUnitResultProcessor<DefaultInterstitialAdUnitResult>> adUnitResultProcessorProvider,
      Provider<TaskExecutorService> defaultDisplayControllerTaskExecutorServiceProvider,
      Provider<TaskExecutorService> taskExecutorServiceProvider,
      Provider<AppServices> appServicesProvider, Provider<AdEventUtil> adEventUtilProvider) {
    this.displayRegistryProvider = displayRegistryProvider;
    this.adUnitResultProcessorProvider = adUnitResultProcessorProvider;
    this.defaultDisplayControllerTaskExecutorServiceProvider = defaultDisplayControllerTaskExecutorServiceProvider;
    this.taskExecutorServiceProvider = taskExecutorServiceProvider;
    this.appServicesProvider = appServicesProvider;
    this.adEventUtilProvider = adEventUtilProvider;
  }

  /**
   * The providers are resolved left to right in argument order before the module method runs, so
   * if any provider throws, the module method is never reached. Each call fetches again from every
   * provider, so a provider that is not scoped yields a new dependency per call.
   */
  @Override
  public FullpageAdDisplayController get() {
    return provideDefaultInterstitialAdDisplayController(displayRegistryProvider.get(), adUnitResultProcessorProvider.get(), defaultDisplayControllerTaskExecutorServiceProvider.get(), taskExecutorServiceProvider.get(), appServicesProvider.get(), adEventUtilProvider.get());
  }

  /**
   * Static entry point for wiring this factory. It only stores the providers and resolves none of
   * them, so building the graph does not yet create the registry, processor or executors.
   */
  public static AdDisplayModule_ProvideDefaultInterstitialAdDisplayControllerFactory create(
      Provider<AdDisplayRegistry<DefaultInterstitialAdUnitResult>> displayRegistryProvider,
      Provider<AdUnitResultProcessor<DefaultInterstitialAdUnitResult>> adUnitResultProcessorProvider,
      Provider<TaskExecutorService> defaultDisplayControllerTaskExecutorServiceProvider,
      Provider<TaskExecutorService> taskExecutorServiceProvider,
      Provider<AppServices> appServicesProvider, Provider<AdEventUtil> adEventUtilProvider) {
    return new AdDisplayModule_ProvideDefaultInterstitialAdDisplayControllerFactory(displayRegistryProvider, adUnitResultProcessorProvider, defaultDisplayControllerTaskExecutorServiceProvider, taskExecutorServiceProvider, appServicesProvider, adEventUtilProvider);
  }

  /**
   * Usable without a factory instance when the six dependencies are already in hand. The parameter
   * order matches get() and must stay aligned with the module's method signature.
   */
  public static FullpageAdDisplayController provideDefaultInterstitialAdDisplayController(
      AdDisplayRegistry<DefaultInterstitialAdUnitResult> displayRegistry,
      AdUnitResultProcessor<DefaultInterstitialAdUnitResult> adUnitResultProcessor,
      TaskExecutorService defaultDisplayControllerTaskExecutorService,
      TaskExecutorService taskExecutorService, AppServices appServices, AdEventUtil adEventUtil) {
    // Preconditions.checkNotNull throws NullPointerException with this message when the module
    // returns null, so a missing controller fails here at injection time instead of at its first
    // use.
    return Preconditions.checkNotNull(AdDisplayModule.provideDefaultInterstitialAdDisplayController(displayRegistry, adUnitResultProcessor, defaultDisplayControllerTaskExecutorService, taskExecutorService, appServices, adEventUtil), "Cannot return null from a non-@Nullable @Provides method");
  }
}
