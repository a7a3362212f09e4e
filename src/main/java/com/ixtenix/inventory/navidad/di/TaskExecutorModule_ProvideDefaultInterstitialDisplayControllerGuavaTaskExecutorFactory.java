/*
 * Supplies a TaskExecutorService from
 * TaskExecutorModule.provideDefaultInterstitialDisplayControllerGuavaTaskExecutor. Its type
 * matches every other executor binding in this package, so only the module method it calls sets it
 * apart. create() returns one shared instance.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TaskExecutorModule_ProvideDefaultInterstitialDisplayControllerGuavaTaskExecutorFactory implements Factory<TaskExecutorService> {
  @Override
  public TaskExecutorService get() {
    // Each call reaches the module method again, because nothing is stored in this factory.
    return provideDefaultInterstitialDisplayControllerGuavaTaskExecutor();
  }

  public static TaskExecutorModule_ProvideDefaultInterstitialDisplayControllerGuavaTaskExecutorFactory create(
      ) {
    return InstanceHolder.INSTANCE;
  }

  public static TaskExecutorService provideDefaultInterstitialDisplayControllerGuavaTaskExecutor() {
    // A null executor from the module becomes a NullPointerException here.
    return Preconditions.checkNotNull(TaskExecutorModule.provideDefaultInterstitialDisplayControllerGuavaTaskExecutor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class InstanceHolder {
    private static final TaskExecutorModule_ProvideDefaultInterstitialDisplayControllerGuavaTaskExecutorFactory INSTANCE = new TaskExecutorModule_ProvideDefaultInterstitialDisplayControllerGuavaTaskExecutorFactory();
  }
}
