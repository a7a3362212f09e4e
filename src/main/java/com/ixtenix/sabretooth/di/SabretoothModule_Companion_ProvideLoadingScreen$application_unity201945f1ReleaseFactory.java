/*
 * Supplies a LoadingScreen that the module companion builds from a Context taken from the provider
 * on each get(). A null result makes checkNotNull throw a NullPointerException with the message in
 * the static method.
 */
package com.ixtenix.sabretooth.di;

import android.content.Context;

import com.ixtenix.loadingscreen.LoadingScreen;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SabretoothModule_Companion_ProvideLoadingScreen$application_unity201945f1ReleaseFactory implements Factory<LoadingScreen> {
  private final Provider<Context> contextProvider;

  public SabretoothModule_Companion_ProvideLoadingScreen$application_unity201945f1ReleaseFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LoadingScreen get() {
    return provideLoadingScreen$application_unity201945f1Release(contextProvider.get());
  }

  public static SabretoothModule_Companion_ProvideLoadingScreen$application_unity201945f1ReleaseFactory create(
      Provider<Context> contextProvider) {
    return new SabretoothModule_Companion_ProvideLoadingScreen$application_unity201945f1ReleaseFactory(contextProvider);
  }

  /**
   * This method is static, so a caller with a Context in hand can build the screen directly
   * without a provider, under the same null check.
   */
  public static LoadingScreen provideLoadingScreen$application_unity201945f1Release(
      Context context) {
    return Preconditions.checkNotNull(SabretoothModule.Companion.provideLoadingScreen$application_unity201945f1Release(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
