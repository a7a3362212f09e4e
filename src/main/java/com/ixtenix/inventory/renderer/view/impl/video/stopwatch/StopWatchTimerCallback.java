package com.ixtenix.inventory.renderer.view.impl.video.stopwatch;

/**
 * Told when a StopWatchTimer reaches its limit.
 */
public interface StopWatchTimerCallback {
    void timeLimitReached(StopWatchTimer timer, boolean hasBeenStopped, Runnable callbackRunnable);
}
