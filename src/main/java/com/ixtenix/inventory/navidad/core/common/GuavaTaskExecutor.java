/*
 * Runs tasks on a fixed background thread pool and reports results through optional callbacks,
 * with an optional timeout driven by a second, scheduled pool; it also runs work on the Android
 * main thread. executeTask submits the callable, wraps the future with a timeout when one is
 * given, and attaches the callback to whichever future is outermost. Main-thread work goes through
 * one static Handler shared by all instances and created on first use.
 */
package com.ixtenix.inventory.navidad.core.common;

import android.os.Handler;
import android.os.Looper;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GuavaTaskExecutor implements TaskExecutorService {

	/**
	 * Size of each of the two pools when the single-argument constructor is used.
	 */
	private static final int NUM_OF_THREADS = 3;
	private Logger log = LoggerFactory.getLogger("navidad");

	private ListeningExecutorService listeningExecutorService;
	private ListeningScheduledExecutorService listeningScheduledExecutorService;
	/**
	 * Static, so every executor instance posts through the same main-looper handler.
	 */
	private static Handler uiHandler;

	@SuppressWarnings("all")
	public GuavaTaskExecutor(String componentTag) {
		this(componentTag, NUM_OF_THREADS);
	}

	@SuppressWarnings("all")
	public GuavaTaskExecutor(String componentTag, int numberOfThreads) {

		// Thread names follow the pattern o7n-<tag>-t-N, for example o7n-net-t-0 for tag net;
		// threads of the scheduled pool get an extra -s segment.
		String formatString = "o7n-" + componentTag + "-t-%d";
		ExecutorService localExecutorService = Executors.newFixedThreadPool(numberOfThreads,
				new ThreadFactoryBuilder().setNameFormat(formatString).build());

		this.listeningExecutorService = MoreExecutors.listeningDecorator(localExecutorService);

		formatString = "o7n-" + componentTag + "-s-t-%d";
		// Within this class the scheduled pool only fires timeouts, while tasks themselves run on
		// the fixed pool.
		ScheduledExecutorService localScheduledExecutorService = Executors.newScheduledThreadPool(numberOfThreads,
				new ThreadFactoryBuilder().setNameFormat(formatString).build());

		this.listeningScheduledExecutorService = MoreExecutors.listeningDecorator(localScheduledExecutorService);
	}

	@Override
	public void ensureMainThread() {
		if (!isUiThread()) {
			throw new IllegalStateException("Not running on UI thread");
		}
	}

	@Override
	public void executeTask(Runnable runnable) {

		// Wraps the runnable in a callable that returns null and passes no callback, timeout or
		// context, so a failure is only logged.
		executeTask(() -> {
			runnable.run();
			return null;
		}, null, null, null);

	}

	@Override
	public <T> void executeTask(Callable<T> callable, final TaskExecutorCallback<T> taskExecutorCallback,
			final Long timeout, final TaskExecutorServiceContext taskExecutorServiceContext) {

		ListenableFuture<T> future = listeningExecutorService.submit(callable);
		ListenableFuture<T> timeoutFuture = null;
		if (timeout != null) {

			// The timeout is in milliseconds. When it expires, Guava fails the returned future
			// with a TimeoutException and cancels the underlying task.
			timeoutFuture = Futures.withTimeout(future, timeout, TimeUnit.MILLISECONDS, listeningScheduledExecutorService);
		}

		ListenableFuture<T> futureToListenTo = future;
		if (timeoutFuture != null) {
			futureToListenTo = timeoutFuture;
		}

		// directExecutor runs the callback on the thread that completes the future: a pool worker
		// on normal completion, or a scheduled thread on timeout. Callback code must not assume it
		// runs on the main thread.
		Futures.addCallback(futureToListenTo, new FutureCallback<T>() {

			@Override
			public void onFailure(Throwable throwable) {

                log.debug("Throwable = {}", throwable != null ? throwable.getMessage() : "");
                log.error("onFailure", throwable);

                if (taskExecutorCallback != null) {

                    // A TimeoutException goes to onTimeout; any other throwable, including a
                    // cancellation, goes to onFailure.
                    if (throwable instanceof TimeoutException) {

                        log.debug("onFailure timeout callback");
                        taskExecutorCallback.onTimeout(taskExecutorServiceContext);

					} else {

						log.debug("onFailure failure callback");
						taskExecutorCallback.onFailure(throwable, taskExecutorServiceContext);
					}
				}
			}

			@Override
			public void onSuccess(T result) {

                log.debug("onSuccess");

                if (taskExecutorCallback != null) {
                    log.debug("onSuccess callback");
                    taskExecutorCallback.onComplete(result, taskExecutorServiceContext);
                }
            }
        }, MoreExecutors.directExecutor());
	}

	@Override
	public void executeTaskOnMainThread(Runnable runnable) {

		// Created lazily on the first call and then reused by every instance.
		if (uiHandler == null) {
			uiHandler = new Handler(Looper.getMainLooper());
		}

		// On the main thread the runnable runs synchronously before this method returns; otherwise
		// it is queued on the main looper and runs later.
		if (isUiThread()) {

			log.debug("Task already on UIThread, running it now");
			runnable.run();
		} else {
			uiHandler.post(runnable);
		}

	}

	protected ListeningExecutorService getListeningExecutorService() {
		return listeningExecutorService;
	}

	protected ListeningScheduledExecutorService getListeningScheduledExecutorService() {
		return listeningScheduledExecutorService;
	}

	private boolean isUiThread() {
		// Compares the current thread's looper with the main looper. A background thread with no
		// looper gets null, which never matches.
		return Looper.myLooper() == Looper.getMainLooper();
	}

}
