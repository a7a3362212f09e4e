/*
 * Supplies an AppDeviceContext by calling the application module's no-argument provide method and
 * rejecting a null result with NullPointerException. The static method lets a caller that already
 * holds the module get the value without a factory instance, and get() forwards the stored module
 * to it.
 */
package com.ixtenix.sabretooth.di;

import com.ixtenix.felis.core.appdevice.AppDeviceContext;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SabretoothApplicationModule_ProvideAppDeviceContext$application_unity201945f1ReleaseFactory implements Factory<AppDeviceContext> {
  private final SabretoothApplicationModule module;

  public SabretoothApplicationModule_ProvideAppDeviceContext$application_unity201945f1ReleaseFactory(
      SabretoothApplicationModule module) {
    this.module = module;
  }

  public static SabretoothApplicationModule_ProvideAppDeviceContext$application_unity201945f1ReleaseFactory create(
      SabretoothApplicationModule module) {
    return new SabretoothApplicationModule_ProvideAppDeviceContext$application_unity201945f1ReleaseFactory(module);
  }

  public static AppDeviceContext provideAppDeviceContext$application_unity201945f1Release(
      SabretoothApplicationModule instance) {
    return Preconditions.checkNotNull(instance.provideAppDeviceContext$application_unity201945f1Release(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Nothing is cached; each get() calls the module again.
   */
  @Override
  public AppDeviceContext get() {
    return provideAppDeviceContext$application_unity201945f1Release(module);
  }
}
