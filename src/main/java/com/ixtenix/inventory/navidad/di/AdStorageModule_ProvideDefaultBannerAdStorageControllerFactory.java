/*
 * Supplies the AdStorageController for default banner results by passing an AppServices value to
 * AdStorageModule.provideDefaultBannerAdStorageController. The provider is kept until get() runs,
 * so AppServices is looked up on each call rather than at construction.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.ads.banners.defaultad.DefaultBannerAdUnitResult;
import com.ixtenix.inventory.navidad.core.storage.AdStorageController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AdStorageModule_ProvideDefaultBannerAdStorageControllerFactory implements Factory<AdStorageController<DefaultBannerAdUnitResult>> {
  private final Provider<AppServices> appServicesProvider;

  public AdStorageModule_ProvideDefaultBannerAdStorageControllerFactory(
      Provider<AppServices> appServicesProvider) {
    this.appServicesProvider = appServicesProvider;
  }

  public static AdStorageModule_ProvideDefaultBannerAdStorageControllerFactory create(
      Provider<AppServices> appServicesProvider) {
    return new AdStorageModule_ProvideDefaultBannerAdStorageControllerFactory(appServicesProvider);
  }

  public static AdStorageController<DefaultBannerAdUnitResult> provideDefaultBannerAdStorageController(
      AppServices appServices) {
    // A null from the module becomes a NullPointerException here, so any consumer of this binding
    // can use the returned controller without its own null check.
    return Preconditions.checkNotNull(AdStorageModule.provideDefaultBannerAdStorageController(appServices), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AdStorageController<DefaultBannerAdUnitResult> get() {
    return provideDefaultBannerAdStorageController(appServicesProvider.get());
  }
}
