/*
 * Dagger factory for the banner result processor. get takes the banner storage controller from its
 * provider and passes it to AdDisplayComponentsModule.provideDefaultBannerAdUnitResultProcessor
 * through the static method, which throws a NullPointerException if the result is null. This class
 * keeps no instance, so each get makes a new DefaultBannerAdUnitResultProcessor; the @Singleton
 * scope on the module method is applied by whatever wraps this factory.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.ads.banners.defaultad.DefaultBannerAdUnitResult;
import com.ixtenix.inventory.navidad.core.display.AdUnitResultProcessor;
import com.ixtenix.inventory.navidad.core.storage.AdStorageController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AdDisplayComponentsModule_ProvideDefaultBannerAdUnitResultProcessorFactory implements Factory<AdUnitResultProcessor<DefaultBannerAdUnitResult>> {
  /**
   * The provider is expected to be bound to the DefaultBannerAdStorageController name, since that
   * is the qualifier on the module method's parameter.
   */
  private final Provider<AdStorageController<DefaultBannerAdUnitResult>> adStorageControllerProvider;

  public AdDisplayComponentsModule_ProvideDefaultBannerAdUnitResultProcessorFactory(
      Provider<AdStorageController<DefaultBannerAdUnitResult>> adStorageControllerProvider) {
    this.adStorageControllerProvider = adStorageControllerProvider;
  }

  @Override
  public AdUnitResultProcessor<DefaultBannerAdUnitResult> get() {
    // The storage controller is fetched on each call, not once at construction.
    return provideDefaultBannerAdUnitResultProcessor(adStorageControllerProvider.get());
  }

  public static AdDisplayComponentsModule_ProvideDefaultBannerAdUnitResultProcessorFactory create(
      Provider<AdStorageController<DefaultBannerAdUnitResult>> adStorageControllerProvider) {
    return new AdDisplayComponentsModule_ProvideDefaultBannerAdUnitResultProcessorFactory(adStorageControllerProvider);
  }

  public static AdUnitResultProcessor<DefaultBannerAdUnitResult> provideDefaultBannerAdUnitResultProcessor(
      AdStorageController<DefaultBannerAdUnitResult> adStorageController) {
    // The module always returns a new processor, so the null check passes unless that method
    // changes.
    return Preconditions.checkNotNull(AdDisplayComponentsModule.provideDefaultBannerAdUnitResultProcessor(adStorageController), "Cannot return null from a non-@Nullable @Provides method");
  }
}
