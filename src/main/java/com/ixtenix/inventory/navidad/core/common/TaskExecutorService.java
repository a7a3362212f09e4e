package com.ixtenix.inventory.navidad.core.common;

import java.util.concurrent.Callable;

/** Runs the mediation's work: tasks in the background, with a timeout, and tasks on the main thread. */
public interface TaskExecutorService {
    void ensureMainThread();

    void executeTask(Runnable runnable);

    <T> void executeTask(Callable<T> callable, TaskExecutorCallback<T> taskExecutorCallback, Long timeout, TaskExecutorServiceContext taskExecutorServiceContext);

    void executeTaskOnMainThread(Runnable runnable);
}
