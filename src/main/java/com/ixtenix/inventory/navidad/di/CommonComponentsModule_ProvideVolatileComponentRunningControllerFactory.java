/*
 * Supplies a ComponentRunningController from
 * CommonComponentsModule.provideVolatileComponentRunningController, the counterpart of the atomic
 * variant and of the same type. The factory is stateless, so create() always returns one lazily
 * built instance.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.core.common.running.ComponentRunningController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommonComponentsModule_ProvideVolatileComponentRunningControllerFactory implements Factory<ComponentRunningController> {
  @Override
  public ComponentRunningController get() {
    return provideVolatileComponentRunningController();
  }

  public static CommonComponentsModule_ProvideVolatileComponentRunningControllerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ComponentRunningController provideVolatileComponentRunningController() {
    // A null returned by the module method raises NullPointerException with the message below, so
    // get() never yields null.
    return Preconditions.checkNotNull(CommonComponentsModule.provideVolatileComponentRunningController(), "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class InstanceHolder {
    private static final CommonComponentsModule_ProvideVolatileComponentRunningControllerFactory INSTANCE = new CommonComponentsModule_ProvideVolatileComponentRunningControllerFactory();
  }
}
