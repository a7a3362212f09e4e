/*
 * Supplies an AdEventUtil from CommonComponentsModule.provideAdEventUtil, which takes no inputs.
 * create() reuses one holder-backed factory, and get() calls the module method on every request.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.core.events.AdEventUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommonComponentsModule_ProvideAdEventUtilFactory implements Factory<AdEventUtil> {
  @Override
  public AdEventUtil get() {
    return provideAdEventUtil();
  }

  public static CommonComponentsModule_ProvideAdEventUtilFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AdEventUtil provideAdEventUtil() {
    // A null from the module becomes a NullPointerException carrying the message below.
    return Preconditions.checkNotNull(CommonComponentsModule.provideAdEventUtil(), "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class InstanceHolder {
    private static final CommonComponentsModule_ProvideAdEventUtilFactory INSTANCE = new CommonComponentsModule_ProvideAdEventUtilFactory();
  }
}
