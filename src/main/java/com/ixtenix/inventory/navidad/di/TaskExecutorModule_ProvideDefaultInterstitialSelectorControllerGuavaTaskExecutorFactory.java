/*
 * Supplies a TaskExecutorService from
 * TaskExecutorModule.provideDefaultInterstitialSelectorControllerGuavaTaskExecutor. With no
 * dependencies to hold, create() returns the single factory built lazily by InstanceHolder.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TaskExecutorModule_ProvideDefaultInterstitialSelectorControllerGuavaTaskExecutorFactory implements Factory<TaskExecutorService> {
  @Override
  public TaskExecutorService get() {
    // No result is cached, so repeated calls rerun the module method, and the module alone decides
    // whether they return one executor or several.
    return provideDefaultInterstitialSelectorControllerGuavaTaskExecutor();
  }

  public static TaskExecutorModule_ProvideDefaultInterstitialSelectorControllerGuavaTaskExecutorFactory create(
      ) {
    return InstanceHolder.INSTANCE;
  }

  public static TaskExecutorService provideDefaultInterstitialSelectorControllerGuavaTaskExecutor(
      ) {
    // checkNotNull throws NullPointerException with the message below when the module returns
    // null, so get() never yields null.
    return Preconditions.checkNotNull(TaskExecutorModule.provideDefaultInterstitialSelectorControllerGuavaTaskExecutor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The JVM initializes this holder only once, on first use, so INSTANCE stays the same object for
   * every create() call.
   */
  private static final class InstanceHolder {
    private static final TaskExecutorModule_ProvideDefaultInterstitialSelectorControllerGuavaTaskExecutorFactory INSTANCE = new TaskExecutorModule_ProvideDefaultInterstitialSelectorControllerGuavaTaskExecutorFactory();
  }
}
