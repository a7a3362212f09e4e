/*
 * Gives Dagger the TaskExecutorService for the default rewarded selector controller. Its get()
 * forwards to the static provider, which calls TaskExecutorModule and rejects a null result with
 * an exception. Every create() call returns the one stateless instance held in InstanceHolder.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TaskExecutorModule_ProvideDefaultRewardedSelectorControllerGuavaTaskExecutorFactory implements Factory<TaskExecutorService> {
  public static TaskExecutorModule_ProvideDefaultRewardedSelectorControllerGuavaTaskExecutorFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TaskExecutorService provideDefaultRewardedSelectorControllerGuavaTaskExecutor() {
    // If the module method returns null, checkNotNull throws with this message, so a missing
    // executor shows up at injection time.
    return Preconditions.checkNotNull(TaskExecutorModule.provideDefaultRewardedSelectorControllerGuavaTaskExecutor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public TaskExecutorService get() {
    return provideDefaultRewardedSelectorControllerGuavaTaskExecutor();
  }

  private static final class InstanceHolder {
    /**
     * Class initialisation of the holder builds this shared instance lazily, exactly once, without
     * explicit synchronisation.
     */
    private static final TaskExecutorModule_ProvideDefaultRewardedSelectorControllerGuavaTaskExecutorFactory INSTANCE = new TaskExecutorModule_ProvideDefaultRewardedSelectorControllerGuavaTaskExecutorFactory();
  }
}
