/*
 * Supplies AdAdapterRegistry from three providers: AppServices, the set of contributed adapter
 * factories and the default adapter factory. get() resolves them in that order and passes them
 * through provideAdAdapterRegistry to the module, failing on a null result.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapterRegistry;
import com.ixtenix.inventory.navidad.core.factories.AdAdapterFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

import javax.inject.Provider;

public final class AdSelectionComponentsModule_ProvideAdAdapterRegistryFactory implements Factory<AdAdapterRegistry> {
  private final Provider<AppServices> appServicesProvider;

  private final Provider<Set<AdAdapterFactory>> factoriesProvider;

  /**
   * The field type carries no qualifier, so the ExternalAdapterFactory binding is selected by
   * whoever passes this provider in. It is separate from the factories inside the set.
   */
  private final Provider<AdAdapterFactory> defaultFactoryProvider;

  public AdSelectionComponentsModule_ProvideAdAdapterRegistryFactory(
      Provider<AppServices> appServicesProvider, Provider<Set<AdAdapterFactory>> factoriesProvider,
      Provider<AdAdapterFactory> defaultFactoryProvider) {
    this.appServicesProvider = appServicesProvider;
    this.factoriesProvider = factoriesProvider;
    this.defaultFactoryProvider = defaultFactoryProvider;
  }

  @Override
  public AdAdapterRegistry get() {
    // Resolves the providers anew on every call. The singleton scope declared on the module method
    // is not applied inside this class.
    return provideAdAdapterRegistry(appServicesProvider.get(), factoriesProvider.get(), defaultFactoryProvider.get());
  }

  public static AdSelectionComponentsModule_ProvideAdAdapterRegistryFactory create(
      Provider<AppServices> appServicesProvider, Provider<Set<AdAdapterFactory>> factoriesProvider,
      Provider<AdAdapterFactory> defaultFactoryProvider) {
    return new AdSelectionComponentsModule_ProvideAdAdapterRegistryFactory(appServicesProvider, factoriesProvider, defaultFactoryProvider);
  }

  public static AdAdapterRegistry provideAdAdapterRegistry(AppServices appServices,
      Set<AdAdapterFactory> factories, AdAdapterFactory defaultFactory) {
    // Throws NullPointerException with this message if the module method returns null.
    return Preconditions.checkNotNull(AdSelectionComponentsModule.provideAdAdapterRegistry(appServices, factories, defaultFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
