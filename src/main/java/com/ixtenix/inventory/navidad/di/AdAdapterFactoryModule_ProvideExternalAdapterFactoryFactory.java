/*
 * Dagger factory for the named external adapter factory. Each get reads AppServices and the filter
 * factory from their providers and calls through to
 * AdAdapterFactoryModule.provideExternalAdapterFactory. The result is checked for null, which
 * raises a NullPointerException. The @Singleton scope on the module method is not applied in this
 * class; every get builds a new ExternalAdAdapterFactory.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.core.factories.AdAdapterFactory;
import com.ixtenix.inventory.navidad.core.factories.AdAdapterFilterFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AdAdapterFactoryModule_ProvideExternalAdapterFactoryFactory implements Factory<AdAdapterFactory> {
  private final Provider<AppServices> appServicesProvider;

  private final Provider<AdAdapterFilterFactory> filterFactoryProvider;

  public AdAdapterFactoryModule_ProvideExternalAdapterFactoryFactory(
      Provider<AppServices> appServicesProvider,
      Provider<AdAdapterFilterFactory> filterFactoryProvider) {
    this.appServicesProvider = appServicesProvider;
    this.filterFactoryProvider = filterFactoryProvider;
  }

  @Override
  public AdAdapterFactory get() {
    // Each call resolves both providers again before it delegates.
    return provideExternalAdapterFactory(appServicesProvider.get(), filterFactoryProvider.get());
  }

  public static AdAdapterFactoryModule_ProvideExternalAdapterFactoryFactory create(
      Provider<AppServices> appServicesProvider,
      Provider<AdAdapterFilterFactory> filterFactoryProvider) {
    return new AdAdapterFactoryModule_ProvideExternalAdapterFactoryFactory(appServicesProvider, filterFactoryProvider);
  }

  public static AdAdapterFactory provideExternalAdapterFactory(AppServices appServices,
      AdAdapterFilterFactory adAdapterFilterFactory) {
    // The module always returns a new instance, so this null check can only fail if that method is
    // changed.
    return Preconditions.checkNotNull(AdAdapterFactoryModule.provideExternalAdapterFactory(appServices, adAdapterFilterFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
