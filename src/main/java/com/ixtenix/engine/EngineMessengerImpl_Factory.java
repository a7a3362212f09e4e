/*
 * Dagger Factory for EngineMessengerImpl: each get() pulls an EngineBinding from the provider and
 * returns a new messenger built with it, with no caching in this class.
 */
package com.ixtenix.engine;

import dagger.internal.Factory;
import messaging.EngineMessengerImpl;

import javax.inject.Provider;

public final class EngineMessengerImpl_Factory implements Factory<EngineMessengerImpl> {
  private final Provider<EngineBinding> engineBindingProvider;

  public EngineMessengerImpl_Factory(Provider<EngineBinding> engineBindingProvider) {
    this.engineBindingProvider = engineBindingProvider;
  }

  @Override
  public EngineMessengerImpl get() {
    return newInstance(engineBindingProvider.get());
  }

  public static EngineMessengerImpl_Factory create(Provider<EngineBinding> engineBindingProvider) {
    return new EngineMessengerImpl_Factory(engineBindingProvider);
  }

  /**
   * Builds directly from a binding already in hand, bypassing the provider.
   */
  public static EngineMessengerImpl newInstance(EngineBinding engineBinding) {
    return new EngineMessengerImpl(engineBinding);
  }
}
