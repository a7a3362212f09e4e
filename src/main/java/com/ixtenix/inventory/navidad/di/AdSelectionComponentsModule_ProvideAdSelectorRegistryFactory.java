/*
 * Supplies AdSelectorRegistry from two providers, one for AdSelectorFactory and one for
 * StopConditionFactory. Each get() resolves both and passes them through provideAdSelectorRegistry
 * to the module. The module constructs AdSelectorRegistryImpl from them, and a null result is
 * rejected.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.core.factories.AdSelectorFactory;
import com.ixtenix.inventory.navidad.core.factories.StopConditionFactory;
import com.ixtenix.inventory.navidad.core.selection.AdSelectorRegistry;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AdSelectionComponentsModule_ProvideAdSelectorRegistryFactory implements Factory<AdSelectorRegistry> {
  private final Provider<AdSelectorFactory> adSelectorFactoryProvider;

  private final Provider<StopConditionFactory> stopConditionFactoryProvider;

  public AdSelectionComponentsModule_ProvideAdSelectorRegistryFactory(
      Provider<AdSelectorFactory> adSelectorFactoryProvider,
      Provider<StopConditionFactory> stopConditionFactoryProvider) {
    this.adSelectorFactoryProvider = adSelectorFactoryProvider;
    this.stopConditionFactoryProvider = stopConditionFactoryProvider;
  }

  @Override
  public AdSelectorRegistry get() {
    // The selector factory is resolved before the stop-condition factory, matching the module's
    // parameter order. An exception from either provider ends the call before any registry is
    // built.
    return provideAdSelectorRegistry(adSelectorFactoryProvider.get(), stopConditionFactoryProvider.get());
  }

  public static AdSelectionComponentsModule_ProvideAdSelectorRegistryFactory create(
      Provider<AdSelectorFactory> adSelectorFactoryProvider,
      Provider<StopConditionFactory> stopConditionFactoryProvider) {
    return new AdSelectionComponentsModule_ProvideAdSelectorRegistryFactory(adSelectorFactoryProvider, stopConditionFactoryProvider);
  }

  public static AdSelectorRegistry provideAdSelectorRegistry(AdSelectorFactory adSelectorFactory,
      StopConditionFactory stopConditionFactory) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(AdSelectionComponentsModule.provideAdSelectorRegistry(adSelectorFactory, stopConditionFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
