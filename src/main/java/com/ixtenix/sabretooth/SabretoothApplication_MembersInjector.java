/*
 * Sets the one injected exception handler field on a SabretoothApplication. injectMembers pulls a
 * value from the provider per call and hands it to the static injectTopExceptionHandler, which the
 * application component also calls directly with its own cached provider.
 */
package com.ixtenix.sabretooth;

import com.ixtenix.funnetworks.exceptions.TopExceptionHandler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SabretoothApplication_MembersInjector implements MembersInjector<SabretoothApplication> {
  private final Provider<TopExceptionHandler> topExceptionHandlerProvider;

  public SabretoothApplication_MembersInjector(
      Provider<TopExceptionHandler> topExceptionHandlerProvider) {
    this.topExceptionHandlerProvider = topExceptionHandlerProvider;
  }

  public static MembersInjector<SabretoothApplication> create(
      Provider<TopExceptionHandler> topExceptionHandlerProvider) {
    return new SabretoothApplication_MembersInjector(topExceptionHandlerProvider);
  }

  @Override
  public void injectMembers(SabretoothApplication instance) {
    // A new get on each call; any sharing of the handler comes from the provider's scoping.
    injectTopExceptionHandler(instance, topExceptionHandlerProvider.get());
  }

  public static void injectTopExceptionHandler(SabretoothApplication instance,
      TopExceptionHandler topExceptionHandler) {
    instance.topExceptionHandler = topExceptionHandler;
  }
}
