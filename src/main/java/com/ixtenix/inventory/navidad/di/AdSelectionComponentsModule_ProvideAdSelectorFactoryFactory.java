/*
 * Supplies AdSelectorFactory from four storage-controller providers, one per ad format: banner,
 * interstitial, rewarded and native. The providers are kept in fields, resolved in that order on
 * each get(), and passed to the module's provideAdSelectorFactory, whose result must not be null.
 * Each field has a different type argument, so the compiler catches a swap between formats. The
 * @Named qualifier is not part of the type, so which RTB binding feeds each provider is fixed only
 * where this factory is wired.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.ads.banners.defaultad.DefaultBannerAdUnitResult;
import com.ixtenix.inventory.navidad.ads.interstitials.defaultad.DefaultInterstitialAdUnitResult;
import com.ixtenix.inventory.navidad.ads.natives.defaultad.DefaultNativeAdUnitResult;
import com.ixtenix.inventory.navidad.ads.rewarded.defaultad.DefaultRewardedAdUnitResult;
import com.ixtenix.inventory.navidad.core.factories.AdSelectorFactory;
import com.ixtenix.inventory.navidad.core.storage.AdStorageController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AdSelectionComponentsModule_ProvideAdSelectorFactoryFactory implements Factory<AdSelectorFactory> {
  /**
   * Resolves to the storage controller named DefaultBannerRtbAdStorageController in the module.
   * The following three fields follow the same pattern for interstitial, rewarded and native.
   */
  private final Provider<AdStorageController<DefaultBannerAdUnitResult>> defaultBannerRtbStorageProvider;

  private final Provider<AdStorageController<DefaultInterstitialAdUnitResult>> defaultInterstitialRtbStorageProvider;

  private final Provider<AdStorageController<DefaultRewardedAdUnitResult>> defaultRewardedRtbStorageProvider;

  private final Provider<AdStorageController<DefaultNativeAdUnitResult>> defaultNativeRtbStorageProvider;

  public AdSelectionComponentsModule_ProvideAdSelectorFactoryFactory(
      Provider<AdStorageController<DefaultBannerAdUnitResult>> defaultBannerRtbStorageProvider,
      Provider<AdStorageController<DefaultInterstitialAdUnitResult>> defaultInterstitialRtbStorageProvider,
      Provider<AdStorageController<DefaultRewardedAdUnitResult>> defaultRewardedRtbStorageProvider,
      Provider<AdStorageController<DefaultNativeAdUnitResult>> defaultNativeRtbStorageProvider) {
    this.defaultBannerRtbStorageProvider = defaultBannerRtbStorageProvider;
    this.defaultInterstitialRtbStorageProvider = defaultInterstitialRtbStorageProvider;
    this.defaultRewardedRtbStorageProvider = defaultRewardedRtbStorageProvider;
    this.defaultNativeRtbStorageProvider = defaultNativeRtbStorageProvider;
  }

  /**
   * All four storage controllers are resolved before the module runs. A failure for any single
   * format therefore prevents the selector factory from being built at all.
   */
  @Override
  public AdSelectorFactory get() {
    return provideAdSelectorFactory(defaultBannerRtbStorageProvider.get(), defaultInterstitialRtbStorageProvider.get(), defaultRewardedRtbStorageProvider.get(), defaultNativeRtbStorageProvider.get());
  }

  /**
   * Only stores the providers; no storage controller is obtained until get() is called.
   */
  public static AdSelectionComponentsModule_ProvideAdSelectorFactoryFactory create(
      Provider<AdStorageController<DefaultBannerAdUnitResult>> defaultBannerRtbStorageProvider,
      Provider<AdStorageController<DefaultInterstitialAdUnitResult>> defaultInterstitialRtbStorageProvider,
      Provider<AdStorageController<DefaultRewardedAdUnitResult>> defaultRewardedRtbStorageProvider,
      Provider<AdStorageController<DefaultNativeAdUnitResult>> defaultNativeRtbStorageProvider) {
    return new AdSelectionComponentsModule_ProvideAdSelectorFactoryFactory(defaultBannerRtbStorageProvider, defaultInterstitialRtbStorageProvider, defaultRewardedRtbStorageProvider, defaultNativeRtbStorageProvider);
  }

  /**
   * Lets callers that already hold the four controllers build the selector factory directly, with
   * the same null check as get().
   */
  public static AdSelectorFactory provideAdSelectorFactory(
      AdStorageController<DefaultBannerAdUnitResult> defaultBannerRtbStorage,
      AdStorageController<DefaultInterstitialAdUnitResult> defaultInterstitialRtbStorage,
      AdStorageController<DefaultRewardedAdUnitResult> defaultRewardedRtbStorage,
      AdStorageController<DefaultNativeAdUnitResult> defaultNativeRtbStorage) {
    // checkNotNull turns a null from the module into a NullPointerException carrying this message
    // at injection time.
    return Preconditions.checkNotNull(AdSelectionComponentsModule.provideAdSelectorFactory(defaultBannerRtbStorage, defaultInterstitialRtbStorage, defaultRewardedRtbStorage, defaultNativeRtbStorage), "Cannot return null from a non-@Nullable @Provides method");
  }
}
