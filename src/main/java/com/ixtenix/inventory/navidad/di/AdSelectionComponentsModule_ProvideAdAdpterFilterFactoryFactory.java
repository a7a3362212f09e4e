/*
 * Supplies AdAdapterFilterFactory with no dependencies, so one stateless factory object serves
 * every caller.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.core.factories.AdAdapterFilterFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AdSelectionComponentsModule_ProvideAdAdpterFilterFactoryFactory implements Factory<AdAdapterFilterFactory> {
  @Override
  public AdAdapterFilterFactory get() {
    return provideAdAdpterFilterFactory();
  }

  public static AdSelectionComponentsModule_ProvideAdAdpterFilterFactoryFactory create() {
    // Returns the shared instance from InstanceHolder, which is created once, on the first call.
    return InstanceHolder.INSTANCE;
  }

  public static AdAdapterFilterFactory provideAdAdpterFilterFactory() {
    return Preconditions.checkNotNull(AdSelectionComponentsModule.provideAdAdpterFilterFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Defers construction until create() is first used. JVM class initialization runs only once,
   * even with concurrent first callers.
   */
  private static final class InstanceHolder {
    private static final AdSelectionComponentsModule_ProvideAdAdpterFilterFactoryFactory INSTANCE = new AdSelectionComponentsModule_ProvideAdAdpterFilterFactoryFactory();
  }
}
