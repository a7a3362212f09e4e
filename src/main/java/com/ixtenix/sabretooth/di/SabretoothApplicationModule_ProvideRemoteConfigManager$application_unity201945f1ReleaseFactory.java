/*
 * Supplies a RemoteConfigManager by calling the application module's no-argument provide method. A
 * null result throws NullPointerException with a fixed message.
 */
package com.ixtenix.sabretooth.di;

import com.ixtenix.funnetworks.remoteconfig.domain.RemoteConfigManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SabretoothApplicationModule_ProvideRemoteConfigManager$application_unity201945f1ReleaseFactory implements Factory<RemoteConfigManager> {
  private final SabretoothApplicationModule module;

  public SabretoothApplicationModule_ProvideRemoteConfigManager$application_unity201945f1ReleaseFactory(
      SabretoothApplicationModule module) {
    this.module = module;
  }

  public static SabretoothApplicationModule_ProvideRemoteConfigManager$application_unity201945f1ReleaseFactory create(
      SabretoothApplicationModule module) {
    return new SabretoothApplicationModule_ProvideRemoteConfigManager$application_unity201945f1ReleaseFactory(module);
  }

  /**
   * Static so a caller holding the module can get the value without building a factory.
   */
  public static RemoteConfigManager provideRemoteConfigManager$application_unity201945f1Release(
      SabretoothApplicationModule instance) {
    return Preconditions.checkNotNull(instance.provideRemoteConfigManager$application_unity201945f1Release(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Each get() calls the module again; any sharing of the manager has to come from a caching
   * wrapper or from the module itself.
   */
  @Override
  public RemoteConfigManager get() {
    return provideRemoteConfigManager$application_unity201945f1Release(module);
  }
}
