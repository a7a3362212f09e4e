package com.ixtenix.funnetworks.concurrency;

import com.ixtenix.funnetworks.util.Logger;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Wraps any ExecutorService so as to make debugging simpler.
 * <p/>
 * The following things are logged:
 * <ul>
 * <li>How long a task spends in the queue</li>
 * <li>If it throws an exception, the thread name and the stack trace on the client side (when the task
 * is submitted) are logged along with the exception.
 * The exception is then rethrown (passed to the standard handling of ExecutorService).</li>
 * </ul>
 */
class O7ExecutorService extends AbstractExecutorService {

    private static final String TAG = O7ExecutorService.class.getSimpleName();

    private final ExecutorService executorService;

    O7ExecutorService(ExecutorService executorService) {
        this.executorService = executorService;
    }

    /**
     * Built on the submitting thread, so its stack trace shows where the task came from. One is
     * made for every submission, even if the task never fails.
     */
    private Exception clientTrace() {
        return new Exception("Client stack trace"); // nested stack trace so it's evident where it comes from
    }

    /**
     * Lifecycle calls go straight to the wrapped service. This class keeps no state of its own.
     */
    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit)
            throws InterruptedException {
        return this.executorService.awaitTermination(timeout, unit);
    }

    @Override
    public void execute(Runnable command) {
        // Wrapping happens on the caller's thread so the trace and thread name belong to the
        // submitter.
        this.executorService.execute(
                wrap(command, clientTrace(), Thread.currentThread().getName())
        );
    }

    @Override
    public boolean isShutdown() {
        return this.executorService.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return this.executorService.isTerminated();
    }

    @Override
    public void shutdown() {
        this.executorService.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        return this.executorService.shutdownNow();
    }

    @Override
    public Future<?> submit(Runnable task) {
        return this.executorService.submit(
                wrap(task, clientTrace(), Thread.currentThread().getName())
        );
    }

    @Override
    public <T> Future<T> submit(Runnable task, T result) {
        return this.executorService.submit(
                wrap(task, clientTrace(), Thread.currentThread().getName()),
                result
        );
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        return this.executorService.submit(
                wrap(task, clientTrace(), Thread.currentThread().getName())
        );
    }

    /**
     * submittedAt is taken at submission. The difference when the task starts is its time in the
     * queue: submitted at 1000 ms and started at 1250 ms gives 250 ms.
     */
    private Runnable wrap(final Runnable r, final Exception clientStackTrace, final String clientThreadName) {
        final long submittedAt = System.currentTimeMillis();

        return () -> {
            try {
                final long waited = System.currentTimeMillis() - submittedAt;
                Logger.debug(TAG, "Task %s spent %s ms in queue", r, waited);
                r.run();
            } catch (Exception e) {
                Logger.error(TAG, "Exception %s in task submitted from thread %s here:",
                        e, clientThreadName, clientStackTrace);
                // Rethrown so the executor handles the failure as usual, for example by storing it
                // in the Future.
                throw e;
            }
        };
    }

    /**
     * Same as the Runnable version, but it returns the task's result and also rethrows checked
     * exceptions, so the Future reports them.
     */
    private <T> Callable<T> wrap(final Callable<T> r, final Exception clientStackTrace, final String clientThreadName) {
        final long submittedAt = System.currentTimeMillis();

        return () -> {
            try {
                final long waited = System.currentTimeMillis() - submittedAt;
                Logger.debug(TAG, "Task %s spent %s ms in queue", r, waited);
                return r.call();
            } catch (Exception e) {
                Logger.error(TAG, "Exception %s in task submitted from thread %s here:",
                        e, clientThreadName, clientStackTrace);
                throw e;
            }
        };
    }
}
