/*
 * Builds a TopExceptionHandler from an OnTopExceptionCallback and a Context, both taken from
 * providers when get() is called, by passing them with the stored module to the module's provide
 * method. A null result throws NullPointerException. Nothing is resolved at construction, so the
 * factory can be created before its inputs are ready.
 */
package com.ixtenix.sabretooth.di;

import android.content.Context;

import com.ixtenix.funnetworks.exceptions.OnTopExceptionCallback;
import com.ixtenix.funnetworks.exceptions.TopExceptionHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SabretoothApplicationModule_ProvideTopExceptionHandler$application_unity201945f1ReleaseFactory implements Factory<TopExceptionHandler> {
  private final SabretoothApplicationModule module;

  /**
   * Stored as providers, so a fresh value is requested on each get().
   */
  private final Provider<OnTopExceptionCallback> onTopExceptionCallbackProvider;

  private final Provider<Context> contextProvider;

  public SabretoothApplicationModule_ProvideTopExceptionHandler$application_unity201945f1ReleaseFactory(
      SabretoothApplicationModule module,
      Provider<OnTopExceptionCallback> onTopExceptionCallbackProvider,
      Provider<Context> contextProvider) {
    this.module = module;
    this.onTopExceptionCallbackProvider = onTopExceptionCallbackProvider;
    this.contextProvider = contextProvider;
  }

  public static SabretoothApplicationModule_ProvideTopExceptionHandler$application_unity201945f1ReleaseFactory create(
      SabretoothApplicationModule module,
      Provider<OnTopExceptionCallback> onTopExceptionCallbackProvider,
      Provider<Context> contextProvider) {
    return new SabretoothApplicationModule_ProvideTopExceptionHandler$application_unity201945f1ReleaseFactory(module, onTopExceptionCallbackProvider, contextProvider);
  }

  /**
   * Static entry that takes the inputs directly, for a caller that already holds them.
   */
  public static TopExceptionHandler provideTopExceptionHandler$application_unity201945f1Release(
      SabretoothApplicationModule instance, OnTopExceptionCallback onTopExceptionCallback,
      Context context) {
    return Preconditions.checkNotNull(instance.provideTopExceptionHandler$application_unity201945f1Release(onTopExceptionCallback, context), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Java evaluates arguments left to right, so the callback provider runs before the context
   * provider; an exception from the callback stops the context from being fetched.
   */
  @Override
  public TopExceptionHandler get() {
    return provideTopExceptionHandler$application_unity201945f1Release(module, onTopExceptionCallbackProvider.get(), contextProvider.get());
  }
}
