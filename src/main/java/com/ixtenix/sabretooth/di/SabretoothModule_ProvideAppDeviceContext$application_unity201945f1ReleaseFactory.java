/*
 * Supplies an AppDeviceContext from the module's no-argument method, so this factory holds no
 * state and create() can return one shared instance.
 */
package com.ixtenix.sabretooth.di;

import com.ixtenix.felis.core.appdevice.AppDeviceContext;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SabretoothModule_ProvideAppDeviceContext$application_unity201945f1ReleaseFactory implements Factory<AppDeviceContext> {
  @Override
  public AppDeviceContext get() {
    return provideAppDeviceContext$application_unity201945f1Release();
  }

  public static SabretoothModule_ProvideAppDeviceContext$application_unity201945f1ReleaseFactory create(
      ) {
    // The JVM loads InstanceHolder only when create() first touches it, and its
    // class-initialization rules make that single creation thread-safe.
    return InstanceHolder.INSTANCE;
  }

  public static AppDeviceContext provideAppDeviceContext$application_unity201945f1Release() {
    // A null from the module turns into a NullPointerException carrying this message.
    return Preconditions.checkNotNull(SabretoothModule.provideAppDeviceContext$application_unity201945f1Release(), "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class InstanceHolder {
    private static final SabretoothModule_ProvideAppDeviceContext$application_unity201945f1ReleaseFactory INSTANCE = new SabretoothModule_ProvideAppDeviceContext$application_unity201945f1ReleaseFactory();
  }
}
