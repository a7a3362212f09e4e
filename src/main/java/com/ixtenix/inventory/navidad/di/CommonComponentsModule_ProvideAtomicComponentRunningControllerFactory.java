/*
 * Supplies a ComponentRunningController from
 * CommonComponentsModule.provideAtomicComponentRunningController. It has the same type as the
 * volatile variant's binding, so the two differ only by the module method they call. The factory
 * holds no state, and create() returns the single instance kept by InstanceHolder.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.core.common.running.ComponentRunningController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommonComponentsModule_ProvideAtomicComponentRunningControllerFactory implements Factory<ComponentRunningController> {
  @Override
  public ComponentRunningController get() {
    return provideAtomicComponentRunningController();
  }

  public static CommonComponentsModule_ProvideAtomicComponentRunningControllerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ComponentRunningController provideAtomicComponentRunningController() {
    // Each call reaches the module method, and a null result is rejected with NullPointerException
    // instead of being returned.
    return Preconditions.checkNotNull(CommonComponentsModule.provideAtomicComponentRunningController(), "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class InstanceHolder {
    private static final CommonComponentsModule_ProvideAtomicComponentRunningControllerFactory INSTANCE = new CommonComponentsModule_ProvideAtomicComponentRunningControllerFactory();
  }
}
