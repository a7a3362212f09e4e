/*
 * Supplies a TaskExecutorService from TaskExecutorModule.provideBannerGuavaTaskExecutor without
 * any inputs. create() returns one shared factory held by InstanceHolder.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TaskExecutorModule_ProvideBannerGuavaTaskExecutorFactory implements Factory<TaskExecutorService> {
  @Override
  public TaskExecutorService get() {
    // Not cached, so each call reruns the module method. Whether that returns the same executor is
    // decided by TaskExecutorModule.
    return provideBannerGuavaTaskExecutor();
  }

  public static TaskExecutorModule_ProvideBannerGuavaTaskExecutorFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TaskExecutorService provideBannerGuavaTaskExecutor() {
    // checkNotNull converts a null executor from the module into a NullPointerException.
    return Preconditions.checkNotNull(TaskExecutorModule.provideBannerGuavaTaskExecutor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class InstanceHolder {
    private static final TaskExecutorModule_ProvideBannerGuavaTaskExecutorFactory INSTANCE = new TaskExecutorModule_ProvideBannerGuavaTaskExecutorFactory();
  }
}
