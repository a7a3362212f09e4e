/*
 * Supplies an AppDeviceContext from the module's companion object, which needs no inputs, so one
 * shared factory instance serves every caller. A null result throws NullPointerException with a
 * fixed message.
 */
package com.ixtenix.sabretooth.di;

import com.ixtenix.felis.core.appdevice.AppDeviceContext;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SabretoothModule_Companion_ProvideAppDeviceContext$application_unity201945f1ReleaseFactory implements Factory<AppDeviceContext> {
  /**
   * Sharing the factory does not cache the value; each get() calls the companion method again.
   */
  @Override
  public AppDeviceContext get() {
    return provideAppDeviceContext$application_unity201945f1Release();
  }

  /**
   * Returns the holder's single instance instead of allocating.
   */
  public static SabretoothModule_Companion_ProvideAppDeviceContext$application_unity201945f1ReleaseFactory create(
      ) {
    return InstanceHolder.INSTANCE;
  }

  public static AppDeviceContext provideAppDeviceContext$application_unity201945f1Release() {
    return Preconditions.checkNotNull(SabretoothModule.Companion.provideAppDeviceContext$application_unity201945f1Release(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The JVM initializes this holder on its first use from create(), so the singleton is created
   * lazily and only once.
   */
  private static final class InstanceHolder {
    private static final SabretoothModule_Companion_ProvideAppDeviceContext$application_unity201945f1ReleaseFactory INSTANCE = new SabretoothModule_Companion_ProvideAppDeviceContext$application_unity201945f1ReleaseFactory();
  }
}
