package com.ixtenix.inventory.renderer.plugins.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the renderer's blocking work (parsing, wrapper and tracker requests) off the calling thread.
 */
public class AsyncRunnableExecutor {

    private static final AsyncRunnableExecutor INSTANCE = new AsyncRunnableExecutor();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static AsyncRunnableExecutor getInstance() {
        return INSTANCE;
    }

    public void executeRunnableAsync(Runnable runnable) {
        executor.execute(runnable);
    }
}
