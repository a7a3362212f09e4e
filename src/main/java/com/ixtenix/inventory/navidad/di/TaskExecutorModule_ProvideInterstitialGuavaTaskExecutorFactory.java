/*
 * Provides the interstitial TaskExecutorService to Dagger by delegating get() and the static
 * provider to TaskExecutorModule. A null from the module is rejected with an exception. create()
 * hands back a single shared factory because the factory has no fields.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TaskExecutorModule_ProvideInterstitialGuavaTaskExecutorFactory implements Factory<TaskExecutorService> {
  public static TaskExecutorModule_ProvideInterstitialGuavaTaskExecutorFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TaskExecutorService provideInterstitialGuavaTaskExecutor() {
    // checkNotNull throws with this message rather than letting a null executor be injected.
    return Preconditions.checkNotNull(TaskExecutorModule.provideInterstitialGuavaTaskExecutor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public TaskExecutorService get() {
    return provideInterstitialGuavaTaskExecutor();
  }

  private static final class InstanceHolder {
    /**
     * The holder idiom creates this sole instance on the first create() call, with no locking.
     */
    private static final TaskExecutorModule_ProvideInterstitialGuavaTaskExecutorFactory INSTANCE = new TaskExecutorModule_ProvideInterstitialGuavaTaskExecutorFactory();
  }
}
