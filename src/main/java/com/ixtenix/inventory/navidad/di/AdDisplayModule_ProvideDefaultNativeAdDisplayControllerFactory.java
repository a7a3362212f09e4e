/*
 * Supplies the dependency graph with a NativeAdDisplayController for default native ad results.
 * Six providers are kept in fields. Each get() resolves them in field order and passes them
 * through provideDefaultNativeAdDisplayController to AdDisplayModule, where a null result is
 * rejected. No controller is stored here, so whether callers share one instance is decided outside
 * this class.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.ads.natives.NativeAdDisplayController;
import com.ixtenix.inventory.navidad.ads.natives.defaultad.DefaultNativeAdUnitResult;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.display.AdDisplayRegistry;
import com.ixtenix.inventory.navidad.core.display.AdUnitResultProcessor;
import com.ixtenix.inventory.navidad.core.events.AdEventUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AdDisplayModule_ProvideDefaultNativeAdDisplayControllerFactory implements Factory<NativeAdDisplayController> {
  private final Provider<AdDisplayRegistry<DefaultNativeAdUnitResult>> displayRegistryProvider;

  private final Provider<AdUnitResultProcessor<DefaultNativeAdUnitResult>> adUnitResultProcessorProvider;

  /**
   * This field and the next have the same type, Provider<TaskExecutorService>. Swapping their
   * order anywhere in this class still compiles, but it would give the controller the wrong
   * executor in each role.
   */
  private final Provider<TaskExecutorService> defaultDisplayControllerTaskExecutorServiceProvider;

  private final Provider<TaskExecutorService> taskExecutorServiceProvider;

  private final Provider<AppServices> appServicesProvider;

  private final Provider<AdEventUtil> adEventUtilProvider;

  public AdDisplayModule_ProvideDefaultNativeAdDisplayControllerFactory(
      Provider<AdDisplayRegistry<DefaultNativeAdUnitResult>> displayRegistryProvider,
      Provider<AdUnitResultProcessor<DefaultNativeAdUnitResult>> adUnitResultProcessorProvider,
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
   * All six dependencies are obtained before the module method is called, in the same order as its
   * parameters. An exception from any provider aborts the call, and no controller is built.
   */
  @Override
  public NativeAdDisplayController get() {
    return provideDefaultNativeAdDisplayController(displayRegistryProvider.get(), adUnitResultProcessorProvider.get(), defaultDisplayControllerTaskExecutorServiceProvider.get(), taskExecutorServiceProvider.get(), appServicesProvider.get(), adEventUtilProvider.get());
  }

  /**
   * Only records the providers, so nothing they supply is created until get() is first called.
   */
  public static AdDisplayModule_ProvideDefaultNativeAdDisplayControllerFactory create(
      Provider<AdDisplayRegistry<DefaultNativeAdUnitResult>> displayRegistryProvider,
      Provider<AdUnitResultProcessor<DefaultNativeAdUnitResult>> adUnitResultProcessorProvider,
      Provider<TaskExecutorService> defaultDisplayControllerTaskExecutorServiceProvider,
      Provider<TaskExecutorService> taskExecutorServiceProvider,
      Provider<AppServices> appServicesProvider, Provider<AdEventUtil> adEventUtilProvider) {
    return new AdDisplayModule_ProvideDefaultNativeAdDisplayControllerFactory(displayRegistryProvider, adUnitResultProcessorProvider, defaultDisplayControllerTaskExecutorServiceProvider, taskExecutorServiceProvider, appServicesProvider, adEventUtilProvider);
  }

  /**
   * Builds the controller directly from ready dependencies, bypassing the providers. The null
   * check is the same one that get() passes through.
   */
  public static NativeAdDisplayController provideDefaultNativeAdDisplayController(
      AdDisplayRegistry<DefaultNativeAdUnitResult> displayRegistry,
      AdUnitResultProcessor<DefaultNativeAdUnitResult> adUnitResultProcessor,
      TaskExecutorService defaultDisplayControllerTaskExecutorService,
      TaskExecutorService taskExecutorService, AppServices appServices, AdEventUtil adEventUtil) {
    // A null from the module becomes a NullPointerException carrying this message, which surfaces
    // the problem at injection instead of later inside native ad handling.
    return Preconditions.checkNotNull(AdDisplayModule.provideDefaultNativeAdDisplayController(displayRegistry, adUnitResultProcessor, defaultDisplayControllerTaskExecutorService, taskExecutorService, appServices, adEventUtil), "Cannot return null from a non-@Nullable @Provides method");
  }
}
