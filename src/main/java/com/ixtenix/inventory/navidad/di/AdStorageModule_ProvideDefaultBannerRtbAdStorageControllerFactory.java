/*
 * Supplies a second AdStorageController for default banner results, this one from
 * AdStorageModule.provideDefaultBannerRtbAdStorageController. Its result type is identical to the
 * default banner storage factory's, so the two differ only in which module method they call.
 * AppServices is resolved from the provider on each get() call.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.ads.banners.defaultad.DefaultBannerAdUnitResult;
import com.ixtenix.inventory.navidad.core.storage.AdStorageController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AdStorageModule_ProvideDefaultBannerRtbAdStorageControllerFactory implements Factory<AdStorageController<DefaultBannerAdUnitResult>> {
  private final Provider<AppServices> appServicesProvider;

  public AdStorageModule_ProvideDefaultBannerRtbAdStorageControllerFactory(
      Provider<AppServices> appServicesProvider) {
    this.appServicesProvider = appServicesProvider;
  }

  public static AdStorageModule_ProvideDefaultBannerRtbAdStorageControllerFactory create(
      Provider<AppServices> appServicesProvider) {
    return new AdStorageModule_ProvideDefaultBannerRtbAdStorageControllerFactory(appServicesProvider);
  }

  public static AdStorageController<DefaultBannerAdUnitResult> provideDefaultBannerRtbAdStorageController(
      AppServices appServices) {
    // checkNotNull raises NullPointerException with the message below if the module returns null,
    // instead of passing null on to the caller.
    return Preconditions.checkNotNull(AdStorageModule.provideDefaultBannerRtbAdStorageController(appServices), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AdStorageController<DefaultBannerAdUnitResult> get() {
    return provideDefaultBannerRtbAdStorageController(appServicesProvider.get());
  }
}
