/*
 * Supplies the dependency graph with a FullpageAdDisplayController for default rewarded ad
 * results, the same return type the interstitial binding uses. Six providers are captured at
 * construction. Each get() resolves them in field order and passes them through
 * provideDefaultRewardedAdDisplayController to AdDisplayModule, which must not return null. No
 * result is cached here, so each get() runs the module method again.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.ads.rewarded.defaultad.DefaultRewardedAdUnitResult;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.display.AdDisplayRegistry;
import com.ixtenix.inventory.navidad.core.display.AdUnitResultProcessor;
import com.ixtenix.inventory.navidad.core.display.FullpageAdDisplayController;
import com.ixtenix.inventory.navidad.core.events.AdEventUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AdDisplayModule_ProvideDefaultRewardedAdDisplayControllerFactory implements Factory<FullpageAdDisplayController> {
  private final Provider<AdDisplayRegistry<DefaultRewardedAdUnitResult>> displayRegistryProvider;

  private final Provider<AdUnitResultProcessor<DefaultRewardedAdUnitResult>> adUnitResultProcessorProvider;

  /**
   * Both TaskExecutorService providers share one type. Their relative order in the constructor, in
   * create and in the module call is the only thing keeping the display-controller executor
   * distinct from the general one.
   */
  private final Provider<TaskExecutorService> defaultDisplayControllerTaskExecutorServiceProvider;

  private final Provider<TaskExecutorService> taskExecutorServiceProvider;

  private final Provider<AppServices> appServicesProvider;

  private final Provider<AdEventUtil> adEventUtilProvider;

  public AdDisplayModule_ProvideDefaultRewardedAdDisplayControllerFactory(
      Provider<AdDisplayRegistry<DefaultRewardedAdUnitResult>> displayRegistryProvider,
      Provider<AdUnitResultProcessor<DefaultRewardedAdUnitResult>> adUnitResultProcessorProvider,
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
   * Every provider is queried on each call, in parameter order, before the module method runs. A
   * failure in any of them stops construction of the rewarded controller.
   */
  @Override
  public FullpageAdDisplayController get() {
    return provideDefaultRewardedAdDisplayController(displayRegistryProvider.get(), adUnitResultProcessorProvider.get(), defaultDisplayControllerTaskExecutorServiceProvider.get(), taskExecutorServiceProvider.get(), appServicesProvider.get(), adEventUtilProvider.get());
  }

  /**
   * Stores the providers without resolving them, so dependency creation waits until get().
   */
  public static AdDisplayModule_ProvideDefaultRewardedAdDisplayControllerFactory create(
      Provider<AdDisplayRegistry<DefaultRewardedAdUnitResult>> displayRegistryProvider,
      Provider<AdUnitResultProcessor<DefaultRewardedAdUnitResult>> adUnitResultProcessorProvider,
      Provider<TaskExecutorService> defaultDisplayControllerTaskExecutorServiceProvider,
      Provider<TaskExecutorService> taskExecutorServiceProvider,
      Provider<AppServices> appServicesProvider, Provider<AdEventUtil> adEventUtilProvider) {
    return new AdDisplayModule_ProvideDefaultRewardedAdDisplayControllerFactory(displayRegistryProvider, adUnitResultProcessorProvider, defaultDisplayControllerTaskExecutorServiceProvider, taskExecutorServiceProvider, appServicesProvider, adEventUtilProvider);
  }

  /**
   * Lets a caller that already holds the six dependencies build the rewarded controller directly.
   * The argument order must track AdDisplayModule's signature exactly, because the two executors
   * would be swapped silently.
   */
  public static FullpageAdDisplayController provideDefaultRewardedAdDisplayController(
      AdDisplayRegistry<DefaultRewardedAdUnitResult> displayRegistry,
      AdUnitResultProcessor<DefaultRewardedAdUnitResult> adUnitResultProcessor,
      TaskExecutorService defaultDisplayControllerTaskExecutorService,
      TaskExecutorService taskExecutorService, AppServices appServices, AdEventUtil adEventUtil) {
    // checkNotNull throws NullPointerException with this message when the module yields null,
    // failing at injection time.
    return Preconditions.checkNotNull(AdDisplayModule.provideDefaultRewardedAdDisplayController(displayRegistry, adUnitResultProcessor, defaultDisplayControllerTaskExecutorService, taskExecutorService, appServices, adEventUtil), "Cannot return null from a non-@Nullable @Provides method");
  }
}
