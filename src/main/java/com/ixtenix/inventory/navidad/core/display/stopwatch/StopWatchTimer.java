package com.ixtenix.inventory.navidad.core.display.stopwatch;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Accumulates elapsed time across start/stop cycles. When a running period reaches its limit,
 * timeLimitReached(true) is fired from a Timer thread that each run starts and that ends once the
 * run fires or is stopped.
 */
public class StopWatchTimer {

    private final Logger log = LoggerFactory.getLogger("navidad");

    private Timer timer;
    private TimerTask timerTask;
    private long elapsedTime;
    private boolean isRunning;
    private long startTime;
    private StopWatchTimerCallback stopWatchTimerCallback;
    private final String name;
    private final static AtomicInteger nextSerialNumber = new AtomicInteger(0);

    /**
     * Initializes a new instance of the {@link StopWatchTimer} class.
     *
     * @param stopWatchTimerCallback the interface that is used to notify when the <i>StopWatchTimer</i> stops
     * @param name                   the prefix of the underlying timer thread name
     */
    public StopWatchTimer(StopWatchTimerCallback stopWatchTimerCallback, String name) {
        this.stopWatchTimerCallback = stopWatchTimerCallback;
        this.name = name;
    }

    private synchronized void cancelTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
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
            // Adds the span since startTime to elapsedTime and then resets startTime, so repeated
            // calls never count the same span twice.
            elapsedTime += System.currentTimeMillis() - startTime;
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * Calculates the remaining time of the {@link StopWatchTimer}
     *
     * @param timeLimitMs the timeout limit
     * @return the remaining time in milliseconds
     */
    public long calculateRemainingTimeMillis(long timeLimitMs) {
        // Goes negative once elapsed time passes the limit. For example, a limit of 5000 with 6200
        // elapsed gives -1200.
        return timeLimitMs - getElapsedTime();
    }

    /**
     * Clears the total elapsed time and marks the timer as not running.
     */
    protected synchronized void clear() {
        elapsedTime = 0;
        startTime = System.currentTimeMillis();
        isRunning = false;
    }

    /**
     * Gets the current measured time in milliseconds.
     *
     * @return a long representing the measured time to milliseconds.
     */
    public synchronized long getElapsedTime() {
        updateElapsedTime();
        log.debug("Timer elapsed time {} milliseconds", elapsedTime);
        return elapsedTime;
    }

    /**
     * Sets the total elapsed time to the given time in milliseconds.
     * <p>
     * If the timer is running, it stops the timer.
     *
     * @param time the time to set
     */
    public synchronized void setElapsedTime(long time) {
        // stop() first adds in any running span, so the value set here replaces it.
        stop();
        this.elapsedTime = time;
        startTime = System.currentTimeMillis();
    }

    /**
     * Starts a new timer that will be limited to the timeout limit provided.
     * <p>
     * The optional <i>clear</i> parameter, when set to <i>true</i>, clears the elapsed time to zero before starting.
     *
     * @param timeoutLimitMs the limit of the timeout period
     * @param clear          whether to clear the elapsed time
     */
    public synchronized void start(final long timeoutLimitMs, boolean clear) {
        // Make sure any previously running timer is stopped
        stop();

        if (clear) {
            clear();
        }

        // Start
        if (timeoutLimitMs <= 0) {
            // A zero or negative limit fires the callback at once, on the calling thread, with
            // false, and no task is scheduled.
            stopWatchTimerCallback.timeLimitReached(false);
        } else if (!isRunning) {
            isRunning = true;
            startTime = System.currentTimeMillis();
            startTimer(timeoutLimitMs);
        }
    }

    protected synchronized void startTimer(final long timeoutLimitMs) {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread. Elapsed time is added in before the flag drops, so
                // later reads include the full period.
                synchronized (StopWatchTimer.this) {
                    if (timerTask != this) {
                        return;
                    }
                    updateElapsedTime();
                    isRunning = false;
                    cancelTimer();
                }
                stopWatchTimerCallback.timeLimitReached(true);
            }
        };

        if (timer == null) {
            // Named with a process-wide serial, for example "name-0", "name-1".
            timer = new Timer(name + "-" + serialNumber());
        }
        timer.schedule(timerTask, timeoutLimitMs);
    }

    /**
     * Stops the timer counter if the timer is currently running.
     */
    public synchronized void stop() {
        // The task is cancelled even when not running, which also drops a task that already fired.
        cancelTimer();
        if (isRunning) {
            updateElapsedTime();
            isRunning = false;
        }
    }
}
