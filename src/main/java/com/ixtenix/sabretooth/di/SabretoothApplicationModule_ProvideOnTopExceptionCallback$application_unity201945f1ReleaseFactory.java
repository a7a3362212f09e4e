/*
 * Supplies an OnTopExceptionCallback by resolving a Context from its provider and passing it to
 * the application module's provide method. A null result throws NullPointerException with a fixed
 * message instead of returning null.
 */
package com.ixtenix.sabretooth.di;

import android.content.Context;

import com.ixtenix.funnetworks.exceptions.OnTopExceptionCallback;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SabretoothApplicationModule_ProvideOnTopExceptionCallback$application_unity201945f1ReleaseFactory implements Factory<OnTopExceptionCallback> {
  private final SabretoothApplicationModule module;

  /**
   * Held as a Provider, so the Context is fetched at each get() rather than at construction.
   */
  private final Provider<Context> contextProvider;

  public SabretoothApplicationModule_ProvideOnTopExceptionCallback$application_unity201945f1ReleaseFactory(
      SabretoothApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static SabretoothApplicationModule_ProvideOnTopExceptionCallback$application_unity201945f1ReleaseFactory create(
      SabretoothApplicationModule module, Provider<Context> contextProvider) {
    return new SabretoothApplicationModule_ProvideOnTopExceptionCallback$application_unity201945f1ReleaseFactory(module, contextProvider);
  }

  /**
   * Usable without a factory instance when the module and Context are already at hand.
   */
  public static OnTopExceptionCallback provideOnTopExceptionCallback$application_unity201945f1Release(
      SabretoothApplicationModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideOnTopExceptionCallback$application_unity201945f1Release(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Each get() fetches the Context first and then asks the module for a callback; nothing is
   * cached here.
   */
  @Override
  public OnTopExceptionCallback get() {
    return provideOnTopExceptionCallback$application_unity201945f1Release(module, contextProvider.get());
  }
}
