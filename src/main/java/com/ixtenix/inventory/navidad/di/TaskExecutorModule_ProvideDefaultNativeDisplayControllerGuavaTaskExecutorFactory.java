/*
 * Supplies a TaskExecutorService from
 * TaskExecutorModule.provideDefaultNativeDisplayControllerGuavaTaskExecutor. It shares its type
 * with the other executor factories, is stateless, and create() returns one lazily created
 * instance.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TaskExecutorModule_ProvideDefaultNativeDisplayControllerGuavaTaskExecutorFactory implements Factory<TaskExecutorService> {
  @Override
  public TaskExecutorService get() {
    // Delegates on each call with no caching, so the module method controls whether the executor
    // is reused.
    return provideDefaultNativeDisplayControllerGuavaTaskExecutor();
  }

  public static TaskExecutorModule_ProvideDefaultNativeDisplayControllerGuavaTaskExecutorFactory create(
      ) {
    return InstanceHolder.INSTANCE;
  }

  public static TaskExecutorService provideDefaultNativeDisplayControllerGuavaTaskExecutor() {
    // A null from the module becomes a NullPointerException carrying the message below.
    return Preconditions.checkNotNull(TaskExecutorModule.provideDefaultNativeDisplayControllerGuavaTaskExecutor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class InstanceHolder {
    private static final TaskExecutorModule_ProvideDefaultNativeDisplayControllerGuavaTaskExecutorFactory INSTANCE = new TaskExecutorModule_ProvideDefaultNativeDisplayControllerGuavaTaskExecutorFactory();
  }
}
