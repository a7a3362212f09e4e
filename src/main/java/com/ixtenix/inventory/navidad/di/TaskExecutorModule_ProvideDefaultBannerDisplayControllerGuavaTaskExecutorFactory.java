/*
 * Supplies a TaskExecutorService from
 * TaskExecutorModule.provideDefaultBannerDisplayControllerGuavaTaskExecutor. Like the other
 * executor factories here, it shares the TaskExecutorService type, so the module method alone
 * distinguishes it. create() returns a single lazily built instance.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TaskExecutorModule_ProvideDefaultBannerDisplayControllerGuavaTaskExecutorFactory implements Factory<TaskExecutorService> {
  @Override
  public TaskExecutorService get() {
    return provideDefaultBannerDisplayControllerGuavaTaskExecutor();
  }

  public static TaskExecutorModule_ProvideDefaultBannerDisplayControllerGuavaTaskExecutorFactory create(
      ) {
    return InstanceHolder.INSTANCE;
  }

  public static TaskExecutorService provideDefaultBannerDisplayControllerGuavaTaskExecutor() {
    // A null executor from the module is turned into a NullPointerException instead of being
    // returned.
    return Preconditions.checkNotNull(TaskExecutorModule.provideDefaultBannerDisplayControllerGuavaTaskExecutor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Loaded on first access to INSTANCE, so the factory object is created once, when create() first
   * runs.
   */
  private static final class InstanceHolder {
    private static final TaskExecutorModule_ProvideDefaultBannerDisplayControllerGuavaTaskExecutorFactory INSTANCE = new TaskExecutorModule_ProvideDefaultBannerDisplayControllerGuavaTaskExecutorFactory();
  }
}
