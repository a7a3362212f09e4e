/*
 * Dagger factory for the offline adapter factory that goes into the set. get resolves AppServices
 * and the filter factory from their providers, then calls the module's
 * provideOfflineAdapterFactory through the static method, which rejects null with a
 * NullPointerException. No instance is cached here; the @Singleton reuse that the module declares
 * is applied outside this class.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.core.factories.AdAdapterFactory;
import com.ixtenix.inventory.navidad.core.factories.AdAdapterFilterFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AdAdapterFactoryModule_ProvideOfflineAdapterFactoryFactory implements Factory<AdAdapterFactory> {
  private final Provider<AppServices> appServicesProvider;

  private final Provider<AdAdapterFilterFactory> filterFactoryProvider;

  public AdAdapterFactoryModule_ProvideOfflineAdapterFactoryFactory(
      Provider<AppServices> appServicesProvider,
      Provider<AdAdapterFilterFactory> filterFactoryProvider) {
    this.appServicesProvider = appServicesProvider;
    this.filterFactoryProvider = filterFactoryProvider;
  }

  @Override
  public AdAdapterFactory get() {
    // Both providers are consulted on every get, in parameter order: app services first, then the
    // filter factory.
    return provideOfflineAdapterFactory(appServicesProvider.get(), filterFactoryProvider.get());
  }

  public static AdAdapterFactoryModule_ProvideOfflineAdapterFactoryFactory create(
      Provider<AppServices> appServicesProvider,
      Provider<AdAdapterFilterFactory> filterFactoryProvider) {
    return new AdAdapterFactoryModule_ProvideOfflineAdapterFactoryFactory(appServicesProvider, filterFactoryProvider);
  }

  public static AdAdapterFactory provideOfflineAdapterFactory(AppServices appServices,
      AdAdapterFilterFactory adAdapterFilterFactory) {
    // Usable without providers, for example by generated component code that already holds both
    // arguments.
    return Preconditions.checkNotNull(AdAdapterFactoryModule.provideOfflineAdapterFactory(appServices, adAdapterFilterFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
