/*
 * Hands Dagger the rewarded TaskExecutorService. get() goes through the static provider, which
 * asks TaskExecutorModule for the executor and throws if it is null. create() always returns the
 * same stateless instance.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TaskExecutorModule_ProvideRewardedGuavaTaskExecutorFactory implements Factory<TaskExecutorService> {
  public static TaskExecutorModule_ProvideRewardedGuavaTaskExecutorFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TaskExecutorService provideRewardedGuavaTaskExecutor() {
    // checkNotNull turns a null from the module method into an exception with this message before
    // the executor reaches the injected class.
    return Preconditions.checkNotNull(TaskExecutorModule.provideRewardedGuavaTaskExecutor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public TaskExecutorService get() {
    return provideRewardedGuavaTaskExecutor();
  }

  private static final class InstanceHolder {
    /**
     * JVM class initialisation of the holder builds this one instance lazily on the first create()
     * call.
     */
    private static final TaskExecutorModule_ProvideRewardedGuavaTaskExecutorFactory INSTANCE = new TaskExecutorModule_ProvideRewardedGuavaTaskExecutorFactory();
  }
}
