/*
 * Dagger factory for the interstitial result processor, which the module builds as a generic
 * BaseAdUnitResultProcessor over the interstitial storage controller. get resolves that controller
 * from its single provider and delegates to the static method. The static method throws a
 * NullPointerException if the module returns null. Nothing is cached here: caching for the
 * @Singleton scope on the module method is done outside this class, and each direct get yields a
 * new processor.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.ads.interstitials.defaultad.DefaultInterstitialAdUnitResult;
import com.ixtenix.inventory.navidad.core.display.AdUnitResultProcessor;
import com.ixtenix.inventory.navidad.core.storage.AdStorageController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AdDisplayComponentsModule_ProvideDefaultInterstitialAdUnitResultProcessorFactory implements Factory<AdUnitResultProcessor<DefaultInterstitialAdUnitResult>> {
  /**
   * Holds the interstitial storage controller provider, which is not resolved until get is called.
   */
  private final Provider<AdStorageController<DefaultInterstitialAdUnitResult>> adStorageControllerProvider;

  public AdDisplayComponentsModule_ProvideDefaultInterstitialAdUnitResultProcessorFactory(
      Provider<AdStorageController<DefaultInterstitialAdUnitResult>> adStorageControllerProvider) {
    this.adStorageControllerProvider = adStorageControllerProvider;
  }

  @Override
  public AdUnitResultProcessor<DefaultInterstitialAdUnitResult> get() {
    // Every call asks the provider again, so a scoped provider hands back the same controller
    // while an unscoped one may hand back a new one.
    return provideDefaultInterstitialAdUnitResultProcessor(adStorageControllerProvider.get());
  }

  public static AdDisplayComponentsModule_ProvideDefaultInterstitialAdUnitResultProcessorFactory create(
      Provider<AdStorageController<DefaultInterstitialAdUnitResult>> adStorageControllerProvider) {
    return new AdDisplayComponentsModule_ProvideDefaultInterstitialAdUnitResultProcessorFactory(adStorageControllerProvider);
  }

  public static AdUnitResultProcessor<DefaultInterstitialAdUnitResult> provideDefaultInterstitialAdUnitResultProcessor(
      AdStorageController<DefaultInterstitialAdUnitResult> adStorageController) {
    // Static entry point that takes the controller directly, used when it is already resolved. The
    // result is checked for null before it is returned.
    return Preconditions.checkNotNull(AdDisplayComponentsModule.provideDefaultInterstitialAdUnitResultProcessor(adStorageController), "Cannot return null from a non-@Nullable @Provides method");
  }
}
