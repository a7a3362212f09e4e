package com.ixtenix.inventory.navidad.core.common;

/** The outcome of a background task: its result, its failure, or its timeout. */
public interface TaskExecutorCallback<T> {
    void onComplete(T result, TaskExecutorServiceContext context);

    void onFailure(Throwable t, TaskExecutorServiceContext context);

    void onTimeout(TaskExecutorServiceContext context);
}
