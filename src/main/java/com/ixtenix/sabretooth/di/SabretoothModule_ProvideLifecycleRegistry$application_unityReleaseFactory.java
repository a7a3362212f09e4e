/*
 * Dagger factory that builds a LifecycleRegistry by passing a LifecycleOwner from the injected
 * provider to SabretoothModule's static provider method, in the same shape as the companion-based
 * factory.
 */
package com.ixtenix.sabretooth.di;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SabretoothModule_ProvideLifecycleRegistry$application_unityReleaseFactory implements Factory<LifecycleRegistry> {
  private final Provider<LifecycleOwner> lifecycleOwnerProvider;

  public SabretoothModule_ProvideLifecycleRegistry$application_unityReleaseFactory(
      Provider<LifecycleOwner> lifecycleOwnerProvider) {
    this.lifecycleOwnerProvider = lifecycleOwnerProvider;
  }

  public static SabretoothModule_ProvideLifecycleRegistry$application_unityReleaseFactory create(
      Provider<LifecycleOwner> lifecycleOwnerProvider) {
    return new SabretoothModule_ProvideLifecycleRegistry$application_unityReleaseFactory(lifecycleOwnerProvider);
  }

  public static LifecycleRegistry provideLifecycleRegistry$application_unityRelease(
      LifecycleOwner lifecycleOwner) {
    // Rejects a null from the module with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(SabretoothModule.provideLifecycleRegistry$application_unityRelease(lifecycleOwner), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public LifecycleRegistry get() {
    // Each call fetches an owner from the provider and goes through the static method; no result
    // is cached here.
    return provideLifecycleRegistry$application_unityRelease(lifecycleOwnerProvider.get());
  }
}
