/*
 * Dagger factory that connects the module's provideCyneTraFactory method to the Factory interface.
 * get pulls a value from each of the two providers on every call and passes both to the static
 * provide method. That method throws a NullPointerException with the given message if the module
 * returns null. No instance is cached here, so singleton reuse comes from whatever wraps this
 * factory.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.core.factories.AdAdapterFactory;
import com.ixtenix.inventory.navidad.core.factories.AdAdapterFilterFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AdAdapterFactoryModule_ProvideCyneTraFactoryFactory implements Factory<AdAdapterFactory> {
  private final Provider<AppServices> appServicesProvider;

  private final Provider<AdAdapterFilterFactory> filterFactoryProvider;

  public AdAdapterFactoryModule_ProvideCyneTraFactoryFactory(
      Provider<AppServices> appServicesProvider,
      Provider<AdAdapterFilterFactory> filterFactoryProvider) {
    this.appServicesProvider = appServicesProvider;
    this.filterFactoryProvider = filterFactoryProvider;
  }

  @Override
  public AdAdapterFactory get() {
    // Providers are read at call time, not at construction, so the dependencies are resolved
    // lazily.
    return provideCyneTraFactory(appServicesProvider.get(), filterFactoryProvider.get());
  }

  public static AdAdapterFactoryModule_ProvideCyneTraFactoryFactory create(
      Provider<AppServices> appServicesProvider,
      Provider<AdAdapterFilterFactory> filterFactoryProvider) {
    return new AdAdapterFactoryModule_ProvideCyneTraFactoryFactory(appServicesProvider, filterFactoryProvider);
  }

  public static AdAdapterFactory provideCyneTraFactory(AppServices appServices,
      AdAdapterFilterFactory adAdapterFilterFactory) {
    // Also callable directly when the arguments are already at hand, without building providers.
    return Preconditions.checkNotNull(AdAdapterFactoryModule.provideCyneTraFactory(appServices, adAdapterFilterFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
