/*
 * Supplies SharedPreferences by passing a Context from its provider to the module companion's
 * provide method. A null result throws NullPointerException with a fixed message.
 */
package com.ixtenix.sabretooth.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SabretoothModule_Companion_ProvideAppSharedPreferences$application_unity201945f1ReleaseFactory implements Factory<SharedPreferences> {
  /**
   * The Context is fetched at each get(), not captured at construction.
   */
  private final Provider<Context> contextProvider;

  public SabretoothModule_Companion_ProvideAppSharedPreferences$application_unity201945f1ReleaseFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static SabretoothModule_Companion_ProvideAppSharedPreferences$application_unity201945f1ReleaseFactory create(
      Provider<Context> contextProvider) {
    return new SabretoothModule_Companion_ProvideAppSharedPreferences$application_unity201945f1ReleaseFactory(contextProvider);
  }

  /**
   * Static form for a caller that already has a Context.
   */
  public static SharedPreferences provideAppSharedPreferences$application_unity201945f1Release(
      Context context) {
    return Preconditions.checkNotNull(SabretoothModule.Companion.provideAppSharedPreferences$application_unity201945f1Release(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Each get() resolves the Context and asks the companion again; caching, if any, comes from the
   * provider wrapping this factory.
   */
  @Override
  public SharedPreferences get() {
    return provideAppSharedPreferences$application_unity201945f1Release(contextProvider.get());
  }
}
