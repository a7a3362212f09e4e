/*
 * Builds AdAdapterRegistryImpl instances for Dagger. The constructor stores three providers, and
 * get() takes one value from each and passes them to newInstance, which calls the registry
 * constructor directly. create() is the static way to wrap a set of providers. newInstance can
 * also be called with ready values, skipping the providers entirely.
 */
package com.ixtenix.inventory.navidad.core.adapters;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.core.factories.AdAdapterFactory;

import dagger.internal.Factory;

import java.util.Set;

import javax.inject.Provider;

public final class AdAdapterRegistryImpl_Factory implements Factory<AdAdapterRegistryImpl> {
  private final Provider<AppServices> appServicesProvider;

  private final Provider<Set<AdAdapterFactory>> factoriesProvider;

  private final Provider<AdAdapterFactory> defaultFactoryProvider;

  public AdAdapterRegistryImpl_Factory(Provider<AppServices> appServicesProvider,
      Provider<Set<AdAdapterFactory>> factoriesProvider,
      Provider<AdAdapterFactory> defaultFactoryProvider) {
    this.appServicesProvider = appServicesProvider;
    this.factoriesProvider = factoriesProvider;
    this.defaultFactoryProvider = defaultFactoryProvider;
  }

  @Override
  public AdAdapterRegistryImpl get() {
    // Each get() asks every provider again and constructs a new registry, so any sharing of the
    // services, factory set or default factory depends on what those providers return.
    return newInstance(appServicesProvider.get(), factoriesProvider.get(), defaultFactoryProvider.get());
  }

  public static AdAdapterRegistryImpl_Factory create(Provider<AppServices> appServicesProvider,
      Provider<Set<AdAdapterFactory>> factoriesProvider,
      Provider<AdAdapterFactory> defaultFactoryProvider) {
    return new AdAdapterRegistryImpl_Factory(appServicesProvider, factoriesProvider, defaultFactoryProvider);
  }

  public static AdAdapterRegistryImpl newInstance(AppServices appServices,
      Set<AdAdapterFactory> factories, AdAdapterFactory defaultFactory) {
    return new AdAdapterRegistryImpl(appServices, factories, defaultFactory);
  }
}
