package com.ixtenix.funnetworks.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.google.common.base.Preconditions;

/**
 * Dispatcher that runs tasks in order on a single background thread.
 * <p>
 * * Note: The callbacks will be invoked on a background thread, not on the UI thread. Please do not
 * use for time consuming or requiring user interaction operations.
 */
public class QueueDispatcher {

    private static final String THREAD_NAME = "QueueHandler";
    /**
     * Created lazily under getInstance's lock. The thread is never quit, so it lives as long as
     * the process.
     */
    private static QueueDispatcher instance;
    private final Handler handler;

    private QueueDispatcher() {
        // Background priority keeps queued work from competing with the UI thread.
        HandlerThread handlerThread = new HandlerThread(THREAD_NAME, Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        // getLooper blocks until the thread has prepared its looper, so the handler is never built
        // on a null looper.
        Looper looper = handlerThread.getLooper();
        handler = new Handler(looper);
    }

    public static synchronized QueueDispatcher getInstance() {
        if (instance == null) {
            instance = new QueueDispatcher();
        }
        return instance;
    }

    /**
     * Tasks run one at a time in posting order, so a slow task delays every later one.
     */
    public void post(Runnable runnable) {
        Preconditions.checkNotNull(runnable, "runnable must not be null");
        handler.post(runnable);
    }

    /**
     * Posts the runnable at the front of the queue so it runs before the other pending runnables.
     *
     * @param runnable Runnable that needs to be ran first
     */
    public void postFirst(Runnable runnable) {
        Preconditions.checkNotNull(runnable, "runnable must not be null");
        handler.postAtFrontOfQueue(runnable);
    }

    /**
     * Removes only pending posts of this exact runnable; a run already in progress is not
     * interrupted.
     */
    public void removeCallbacks(Runnable runnable) {
        Preconditions.checkNotNull(runnable, "runnable must not be null");
        handler.removeCallbacks(runnable);
    }
}
