/*
 * Supplies the AdStorageController for default rewarded results through
 * AdStorageModule.provideRewardedAdStorageController, which needs no inputs. This is the same
 * result type that the rewarded selector factory takes as a dependency, and create() always
 * returns the single held factory.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.ads.rewarded.defaultad.DefaultRewardedAdUnitResult;
import com.ixtenix.inventory.navidad.core.storage.AdStorageController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AdStorageModule_ProvideRewardedAdStorageControllerFactory implements Factory<AdStorageController<DefaultRewardedAdUnitResult>> {
  @Override
  public AdStorageController<DefaultRewardedAdUnitResult> get() {
    return provideRewardedAdStorageController();
  }

  public static AdStorageModule_ProvideRewardedAdStorageControllerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AdStorageController<DefaultRewardedAdUnitResult> provideRewardedAdStorageController(
      ) {
    // Each call runs the module method again, and a null result becomes a NullPointerException
    // with the message below.
    return Preconditions.checkNotNull(AdStorageModule.provideRewardedAdStorageController(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The holder class is loaded on first use of INSTANCE, so the factory is created once, only when
   * create() is first called.
   */
  private static final class InstanceHolder {
    private static final AdStorageModule_ProvideRewardedAdStorageControllerFactory INSTANCE = new AdStorageModule_ProvideRewardedAdStorageControllerFactory();
  }
}
