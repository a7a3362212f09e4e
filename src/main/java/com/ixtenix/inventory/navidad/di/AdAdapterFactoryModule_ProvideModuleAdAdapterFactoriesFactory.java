/*
 * Dagger factory for the reflectively loaded network factory set. get resolves both providers and
 * delegates to the static method, which calls the module's provideModuleAdAdapterFactories and
 * throws a NullPointerException if that returns null. Each get repeats the reflective class
 * loading, so it can send the same load-failure events and debug logs again. An empty set passes
 * the null check unchanged.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.core.factories.AdAdapterFactory;
import com.ixtenix.inventory.navidad.core.factories.AdAdapterFilterFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

import javax.inject.Provider;

public final class AdAdapterFactoryModule_ProvideModuleAdAdapterFactoriesFactory implements Factory<Set<AdAdapterFactory>> {
  private final Provider<AppServices> appServicesProvider;

  private final Provider<AdAdapterFilterFactory> filterFactoryProvider;

  public AdAdapterFactoryModule_ProvideModuleAdAdapterFactoriesFactory(
      Provider<AppServices> appServicesProvider,
      Provider<AdAdapterFilterFactory> filterFactoryProvider) {
    this.appServicesProvider = appServicesProvider;
    this.filterFactoryProvider = filterFactoryProvider;
  }

  @Override
  public Set<AdAdapterFactory> get() {
    // The returned set is fresh on every call, and Dagger merges its elements into the
    // Set<AdAdapterFactory> multibinding.
    return provideModuleAdAdapterFactories(appServicesProvider.get(), filterFactoryProvider.get());
  }

  public static AdAdapterFactoryModule_ProvideModuleAdAdapterFactoriesFactory create(
      Provider<AppServices> appServicesProvider,
      Provider<AdAdapterFilterFactory> filterFactoryProvider) {
    return new AdAdapterFactoryModule_ProvideModuleAdAdapterFactoriesFactory(appServicesProvider, filterFactoryProvider);
  }

  public static Set<AdAdapterFactory> provideModuleAdAdapterFactories(AppServices appServices,
      AdAdapterFilterFactory adAdapterFilterFactory) {
    // The module method always returns a HashSet, possibly empty, never null, so this check passes
    // whenever that method returns at all.
    return Preconditions.checkNotNull(AdAdapterFactoryModule.provideModuleAdAdapterFactories(appServices, adAdapterFilterFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
