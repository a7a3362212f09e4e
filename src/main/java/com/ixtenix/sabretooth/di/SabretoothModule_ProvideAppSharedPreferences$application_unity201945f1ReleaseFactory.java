/*
 * Turns a Context provider into SharedPreferences by calling the module method on each get(). The
 * Context is looked up only at that point, not when the factory is built.
 */
package com.ixtenix.sabretooth.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SabretoothModule_ProvideAppSharedPreferences$application_unity201945f1ReleaseFactory implements Factory<SharedPreferences> {
  private final Provider<Context> contextProvider;

  public SabretoothModule_ProvideAppSharedPreferences$application_unity201945f1ReleaseFactory(
      Provider<Context> contextProvider) {
    // The provider is stored without a null check, so a null provider fails with a
    // NullPointerException on the first get(), not here.
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideAppSharedPreferences$application_unity201945f1Release(contextProvider.get());
  }

  public static SabretoothModule_ProvideAppSharedPreferences$application_unity201945f1ReleaseFactory create(
      Provider<Context> contextProvider) {
    return new SabretoothModule_ProvideAppSharedPreferences$application_unity201945f1ReleaseFactory(contextProvider);
  }

  public static SharedPreferences provideAppSharedPreferences$application_unity201945f1Release(
      Context context) {
    // Callers that already hold a Context can use this static path without a factory object, and a
    // null return is still rejected with this message.
    return Preconditions.checkNotNull(SabretoothModule.provideAppSharedPreferences$application_unity201945f1Release(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
