/*
 * Measures time against a limit and reports when it is reached. start records the limit and
 * schedules a one-shot TimerTask for it. For a limit of zero or less it instead calls the callback
 * at once on the caller's thread with timerLimitReached false. stop cancels the task and banks the
 * running span in elapsedTime, and resume schedules only what remains of the limit. State changes
 * hold the instance monitor, and a fired task calls back with timerLimitReached true after
 * releasing it.
 */
package com.ixtenix.inventory.renderer.view.impl.video.stopwatch;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One-shot countdown that keeps elapsed time across stop and resume. The callback fires on a
 * Timer thread that each run starts and that ends once the run fires or is stopped.
 */
public class StopWatchTimer {

    private final Logger log;
    /**
     * Limit of the latest start; resume schedules what is left of it.
     */
    private long initialTimeLimit;
    private Runnable runnable;

    /**
     * Shared by all instances, so each Timer thread in the process gets its own number.
     */
    private static final AtomicInteger nextSerialNumber = new AtomicInteger(0);

    private Timer timer;
    private TimerTask timerTask;
    private String timerThreadName;
    private boolean isRunning;
    /**
     * Time banked from earlier runs; while running, the live total is this plus the time since
     * startTime.
     */
    private long elapsedTime;
    private long startTime;
    private StopWatchTimerCallback stopWatchTimerCallback;

    public StopWatchTimer(StopWatchTimerCallback stopWatchTimerCallback, String timerThreadName) {
        log = LoggerFactory.getLogger("O7InvRen");

        this.stopWatchTimerCallback = stopWatchTimerCallback;
        this.timerThreadName = timerThreadName;
    }

    private synchronized void cancelTimer() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            // Ends the Timer's thread; the next run starts a new one.
            timer.cancel();
            timer = null;
        }
    }

    private static int serialNumber() {
        return nextSerialNumber.getAndIncrement();
    }

    private synchronized void updateElapsedTime() {
        if (isRunning) {
            // With 400 ms banked and startTime 250 ms ago this gives 650, and resetting startTime
            // keeps that span from being counted twice.
            elapsedTime = elapsedTime + System.currentTimeMillis() - startTime;
            startTime = System.currentTimeMillis();
        }

    }

    /**
     * Goes negative once the limit is passed: a 1000 ms limit after 1200 ms elapsed gives -200.
     */
    public long calculateRemainingTimeMillis(long timeLimit) {
        return timeLimit - getElapsedTime();
    }

    /**
     * Leaves any scheduled task in place; start calls stop before this.
     */
    protected synchronized void clear() {
        elapsedTime = 0L;
        startTime = System.currentTimeMillis();
        isRunning = false;
    }

    public synchronized long getElapsedTime() {
        updateElapsedTime();
        log.debug("Timer elapsed time {} milliseconds", elapsedTime);
        return elapsedTime;
    }

    public String getTimerThreadName() {
        return timerThreadName;
    }

    public synchronized void resume() {
        if (!isRunning) {
            // A 1000 ms limit stopped after 300 ms schedules the remaining 700 ms, reusing the
            // runnable from the last start.
            long remainingTimeLimit = initialTimeLimit - getElapsedTime();

            isRunning = true;
            startTime = System.currentTimeMillis();
            startTimer(remainingTimeLimit, runnable);
        }
    }

    public synchronized void setElapsedTime(long elapsedTimeMillis) {
        // Stopping first banks and ends the running span so it is not added on top of the new
        // value; the timer stays stopped until resume or start.
        stop();
        elapsedTime = elapsedTimeMillis;
        startTime = System.currentTimeMillis();
    }

    public synchronized void start(long timeLimit, boolean initial) {
        start(timeLimit, initial, null);
    }

    public synchronized void start(long timeLimit, boolean initial, Runnable runnable) {
        stop();
        this.initialTimeLimit = timeLimit;
        this.runnable = runnable;
        // Without initial the banked time is kept, yet the full timeLimit is still scheduled
        // below.
        if (initial) {
            clear();
        }

        if (timeLimit <= 0) {
            stopWatchTimerCallback.timeLimitReached(this, false, runnable);
        } else if (!isRunning) {
            isRunning = true;
            startTime = System.currentTimeMillis();
            startTimer(timeLimit, runnable);
        }
    }

    protected synchronized void startTimer(final long timeLimit, Runnable runnable) {

        timerTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (StopWatchTimer.this) {
                    // A task superseded by a later startTimer sees a different timerTask and
                    // returns without calling back.
                    if (timerTask != this) {
                        return;
                    }
                    updateElapsedTime();
                    isRunning = false;
                    cancelTimer();
                }
                // Called after leaving the monitor, so other threads can use this timer while the
                // callback runs, and a start from the callback creates a new Timer.
                stopWatchTimerCallback.timeLimitReached(StopWatchTimer.this, true, runnable);
            }
        };

        // Timer is null after every cancel, so each run after a stop or a firing gets a fresh
        // thread.
        if (timer == null) {
            // The serial number keeps thread names unique, e.g. "o7IRVP-PCV-0".
            timer = new Timer(timerThreadName + "-" + serialNumber());
        }
        timer.schedule(timerTask, timeLimit);
    }

    public synchronized void stop() {
        cancelTimer();
        // Only a running span is banked, so repeated stops add nothing.
        if (isRunning) {
            updateElapsedTime();
            isRunning = false;
        }
    }
}
