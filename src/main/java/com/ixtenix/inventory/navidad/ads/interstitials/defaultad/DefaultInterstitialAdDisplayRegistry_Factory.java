/*
 * Supplies DefaultInterstitialAdDisplayRegistry objects built around the interstitial
 * AdStorageController. get resolves the storage provider and hands the result to newInstance,
 * which calls the registry constructor.
 */
package com.ixtenix.inventory.navidad.ads.interstitials.defaultad;

import com.ixtenix.inventory.navidad.core.storage.AdStorageController;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class DefaultInterstitialAdDisplayRegistry_Factory implements Factory<DefaultInterstitialAdDisplayRegistry> {
  private final Provider<AdStorageController<DefaultInterstitialAdUnitResult>> adStorageControllerProvider;

  public DefaultInterstitialAdDisplayRegistry_Factory(
      Provider<AdStorageController<DefaultInterstitialAdUnitResult>> adStorageControllerProvider) {
    this.adStorageControllerProvider = adStorageControllerProvider;
  }

  @Override
  public DefaultInterstitialAdDisplayRegistry get() {
    // The provider is asked on every get, so it decides whether registries share one storage
    // controller.
    return newInstance(adStorageControllerProvider.get());
  }

  public static DefaultInterstitialAdDisplayRegistry_Factory create(
      Provider<AdStorageController<DefaultInterstitialAdUnitResult>> adStorageControllerProvider) {
    return new DefaultInterstitialAdDisplayRegistry_Factory(adStorageControllerProvider);
  }

  public static DefaultInterstitialAdDisplayRegistry newInstance(
      AdStorageController<DefaultInterstitialAdUnitResult> adStorageController) {
    // Builds a registry from a storage controller that is already at hand, without using a
    // provider.
    return new DefaultInterstitialAdDisplayRegistry(adStorageController);
  }
}
