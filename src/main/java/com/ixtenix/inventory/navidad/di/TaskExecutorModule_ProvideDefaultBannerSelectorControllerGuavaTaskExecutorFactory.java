/*
 * Supplies a TaskExecutorService from
 * TaskExecutorModule.provideDefaultBannerSelectorControllerGuavaTaskExecutor. It takes no inputs
 * and keeps no state, so create() can hand every caller the same factory.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TaskExecutorModule_ProvideDefaultBannerSelectorControllerGuavaTaskExecutorFactory implements Factory<TaskExecutorService> {
  @Override
  public TaskExecutorService get() {
    // Delegates on every call with no caching, so the module method decides whether repeated calls
    // share one executor.
    return provideDefaultBannerSelectorControllerGuavaTaskExecutor();
  }

  public static TaskExecutorModule_ProvideDefaultBannerSelectorControllerGuavaTaskExecutorFactory create(
      ) {
    return InstanceHolder.INSTANCE;
  }

  public static TaskExecutorService provideDefaultBannerSelectorControllerGuavaTaskExecutor() {
    // checkNotNull raises NullPointerException with the message below if the module yields null.
    return Preconditions.checkNotNull(TaskExecutorModule.provideDefaultBannerSelectorControllerGuavaTaskExecutor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class InstanceHolder {
    private static final TaskExecutorModule_ProvideDefaultBannerSelectorControllerGuavaTaskExecutorFactory INSTANCE = new TaskExecutorModule_ProvideDefaultBannerSelectorControllerGuavaTaskExecutorFactory();
  }
}
