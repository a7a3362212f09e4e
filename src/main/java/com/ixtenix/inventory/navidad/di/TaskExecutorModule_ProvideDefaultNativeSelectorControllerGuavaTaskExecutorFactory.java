/*
 * Supplies the TaskExecutorService for the default native selector controller to Dagger. Both
 * get() and the static provider delegate to TaskExecutorModule and turn a null result into an
 * exception. create() returns one shared factory, because the factory keeps no state of its own.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TaskExecutorModule_ProvideDefaultNativeSelectorControllerGuavaTaskExecutorFactory implements Factory<TaskExecutorService> {
  public static TaskExecutorModule_ProvideDefaultNativeSelectorControllerGuavaTaskExecutorFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TaskExecutorService provideDefaultNativeSelectorControllerGuavaTaskExecutor() {
    // checkNotNull throws with this message when the module method returns null, so callers get
    // either an executor or an exception.
    return Preconditions.checkNotNull(TaskExecutorModule.provideDefaultNativeSelectorControllerGuavaTaskExecutor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public TaskExecutorService get() {
    return provideDefaultNativeSelectorControllerGuavaTaskExecutor();
  }

  private static final class InstanceHolder {
    /**
     * With the holder idiom, the JVM builds this instance once, the first time create() touches
     * InstanceHolder, and no locking is needed.
     */
    private static final TaskExecutorModule_ProvideDefaultNativeSelectorControllerGuavaTaskExecutorFactory INSTANCE = new TaskExecutorModule_ProvideDefaultNativeSelectorControllerGuavaTaskExecutorFactory();
  }
}
