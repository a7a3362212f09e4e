/*
 * Supplies another AdStorageController for default rewarded results, from
 * AdStorageModule.provideRewardedRtbAdStorageController. Its type is identical to the non-Rtb
 * rewarded storage binding, so only the module method tells them apart. create() returns one
 * shared factory.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.ads.rewarded.defaultad.DefaultRewardedAdUnitResult;
import com.ixtenix.inventory.navidad.core.storage.AdStorageController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AdStorageModule_ProvideRewardedRtbAdStorageControllerFactory implements Factory<AdStorageController<DefaultRewardedAdUnitResult>> {
  @Override
  public AdStorageController<DefaultRewardedAdUnitResult> get() {
    return provideRewardedRtbAdStorageController();
  }

  public static AdStorageModule_ProvideRewardedRtbAdStorageControllerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AdStorageController<DefaultRewardedAdUnitResult> provideRewardedRtbAdStorageController(
      ) {
    // Nothing is cached, so each call reaches the module method, and a null result fails with
    // NullPointerException.
    return Preconditions.checkNotNull(AdStorageModule.provideRewardedRtbAdStorageController(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Lazy holder: INSTANCE is created the first time create() reads it, and the JVM runs that
   * initialization only once.
   */
  private static final class InstanceHolder {
    private static final AdStorageModule_ProvideRewardedRtbAdStorageControllerFactory INSTANCE = new AdStorageModule_ProvideRewardedRtbAdStorageControllerFactory();
  }
}
