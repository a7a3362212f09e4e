/*
 * Hands Dagger the TaskExecutorService for the default rewarded display controller. Each get()
 * call runs the static provider, which asks TaskExecutorModule for the executor and fails fast if
 * it returns null. create() always returns the same stateless factory instance.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TaskExecutorModule_ProvideDefaultRewardedDisplayControllerGuavaTaskExecutorFactory implements Factory<TaskExecutorService> {
  public static TaskExecutorModule_ProvideDefaultRewardedDisplayControllerGuavaTaskExecutorFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TaskExecutorService provideDefaultRewardedDisplayControllerGuavaTaskExecutor() {
    // A null from the module method raises an exception carrying this message instead of reaching
    // the injected class.
    return Preconditions.checkNotNull(TaskExecutorModule.provideDefaultRewardedDisplayControllerGuavaTaskExecutor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public TaskExecutorService get() {
    return provideDefaultRewardedDisplayControllerGuavaTaskExecutor();
  }

  private static final class InstanceHolder {
    /**
     * The nested holder class defers creating this single instance until create() first runs, and
     * class initialisation makes that creation happen once.
     */
    private static final TaskExecutorModule_ProvideDefaultRewardedDisplayControllerGuavaTaskExecutorFactory INSTANCE = new TaskExecutorModule_ProvideDefaultRewardedDisplayControllerGuavaTaskExecutorFactory();
  }
}
