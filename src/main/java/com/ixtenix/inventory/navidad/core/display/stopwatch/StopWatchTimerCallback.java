package com.ixtenix.inventory.navidad.core.display.stopwatch;

/**
 * Told by a StopWatchTimer when its running period reaches the limit: true from the timer's own
 * thread, false on the caller's thread when start is given no time left.
 */
public interface StopWatchTimerCallback {
    void timeLimitReached(boolean async);
}
