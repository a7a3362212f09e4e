/*
 * Supplies the AdStorageController for default native results by calling
 * AdStorageModule.provideNativeRtbAdStorageController, which takes no inputs. With nothing to
 * hold, the factory has no state, and create() hands out one shared instance.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.ads.natives.defaultad.DefaultNativeAdUnitResult;
import com.ixtenix.inventory.navidad.core.storage.AdStorageController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AdStorageModule_ProvideNativeRtbAdStorageControllerFactory implements Factory<AdStorageController<DefaultNativeAdUnitResult>> {
  @Override
  public AdStorageController<DefaultNativeAdUnitResult> get() {
    return provideNativeRtbAdStorageController();
  }

  public static AdStorageModule_ProvideNativeRtbAdStorageControllerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AdStorageController<DefaultNativeAdUnitResult> provideNativeRtbAdStorageController() {
    // A null from the module method raises NullPointerException instead of reaching callers of
    // get().
    return Preconditions.checkNotNull(AdStorageModule.provideNativeRtbAdStorageController(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The JVM initializes this nested class only on first access to INSTANCE, so the shared factory
   * is built lazily and exactly once.
   */
  private static final class InstanceHolder {
    private static final AdStorageModule_ProvideNativeRtbAdStorageControllerFactory INSTANCE = new AdStorageModule_ProvideNativeRtbAdStorageControllerFactory();
  }
}
