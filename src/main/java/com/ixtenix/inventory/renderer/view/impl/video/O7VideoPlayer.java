/*
 * Relays video playback lifecycle events to an outbound dispatcher and runs each one on the UI
 * thread of the current activity. The activity is held weakly, and an event is dropped with a
 * warning if the activity is gone. The class also tracks quartile progress. On start it resets the
 * counter and advances it once. It then arms a stopwatch timer for a quarter of the duration, and
 * each expiry calls back into this object to emit the first-quartile, midpoint and third-quartile
 * events in turn. Pause and resume stop and resume that timer, and cleanup stops it.
 */
package com.ixtenix.inventory.renderer.view.impl.video;

import android.app.Activity;

import com.ixtenix.inventory.renderer.view.impl.video.method.VideoEvents;
import com.ixtenix.inventory.renderer.view.impl.video.method.outbound.VideoOutboundMethodDispatcher;
import com.ixtenix.inventory.renderer.view.impl.video.stopwatch.StopWatchTimer;
import com.ixtenix.inventory.renderer.view.impl.video.stopwatch.StopWatchTimerCallback;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class O7VideoPlayer implements StopWatchTimerCallback {

    private VideoOutboundMethodDispatcher outboundMethodDispatcher;

    private StopWatchTimer stopWatchTimer;

    private long videoDurationMillis;

    /**
     * Counts quarter intervals. It is -1 just before start, 0 once the first interval is armed,
     * and rises to 4 as the timer fires.
     */
    private int quartile;

    private WeakReference<Activity> activityWeakReference;

    private Logger log = LoggerFactory.getLogger("O7InvRen");

    O7VideoPlayer(VideoOutboundMethodDispatcher outboundMethodDispatcher, Activity activity) {
        this.outboundMethodDispatcher = outboundMethodDispatcher;
        updateActivity(activity);

        stopWatchTimer = new StopWatchTimer(this, "o7IRVPlyr");
    }

    /**
     * When the activity reference has been cleared, the event is dropped, not queued.
     */
    private void dispatchOnMainThread(VideoEvents event, String... arguments) {

        log.debug("runOnMainThread");
        Activity activity = activityWeakReference.get();
        if (activity != null) {
            activity.runOnUiThread(() -> outboundMethodDispatcher.dispatchMethod(event, arguments));
        } else {
            log.warn("Activity null");
        }
    }

    private long getQuartileTimeMillis() {
        // Integer division. For example, a 10,001 ms video gives 2,500 ms intervals.
        long quartileMillis = videoDurationMillis / 4;
        log.debug("QuartileMillis = {}", quartileMillis);
        return quartileMillis;
    }

    private void logQuartileTimeLeft() {
        // Diagnostic only. Nothing depends on this value.
        long quartileTimeLeft = getQuartileTimeMillis() - stopWatchTimer.getElapsedTime();
        log.debug("quartileTimeLeft = {}", quartileTimeLeft);
    }

    private void onQuartileReached() {

        ++quartile;
        log.debug("onQuartileReached - quartile = {}", quartile);

        VideoEvents event = VideoEvents.UNDEFINED;
        // Count 0 (the kickoff from onVideoStarted) and count 4 map to no event.
        switch (quartile) {
            case 1:
                event = VideoEvents.VIDEO_FIRST_QUARTILE;
                break;
            case 2:
                event = VideoEvents.VIDEO_MIDPOINT;
                break;
            case 3:
                event = VideoEvents.VIDEO_THIRD_QUARTILE;
                break;
            default:
                break;
        }

        if (event != VideoEvents.UNDEFINED) {
            dispatchOnMainThread(event);
        }

        // The timer is rearmed after counts 0 to 3. For an 8,000 ms video it fires at each 2,000
        // ms interval, giving first quartile, midpoint and third quartile, then a fourth fire that
        // raises the count to 4 and stops rearming. Completion is reported by onVideoCompleted
        // instead.
        if (quartile <= 3) {
            long quartileTimeMillis = getQuartileTimeMillis();
            stopWatchTimer.start(quartileTimeMillis, true);
        }
    }

    void cleanup() {
        log.debug("cleanup");
        stopWatchTimer.stop();
    }

    void onVideoClicked() {
        log.debug("onVideoClicked");
        dispatchOnMainThread(VideoEvents.VIDEO_CLICKED);
    }

    void onVideoClosed() {
        log.debug("onVideoClosed");
        dispatchOnMainThread(VideoEvents.VIDEO_CLOSED);
    }

    void onVideoCompleted() {
        log.debug("onVideoCompleted");
        dispatchOnMainThread(VideoEvents.VIDEO_COMPLETED);
    }

    void onVideoError() {
        log.debug("onVideoError");
        dispatchOnMainThread(VideoEvents.VIDEO_ERROR);
    }

    void onVideoMuted() {
        log.debug("onVideoMuted");
        dispatchOnMainThread(VideoEvents.VIDEO_MUTED);
    }

    void onVideoPaused() {
        log.debug("onVideoPaused");
        logQuartileTimeLeft();
        stopWatchTimer.stop();
        dispatchOnMainThread(VideoEvents.VIDEO_PAUSED);
    }

    void onVideoPreloaded() {
        log.debug("onVideoPreloaded");
        dispatchOnMainThread(VideoEvents.VIDEO_PRELOADED);
    }

    void onVideoResumed() {
        log.debug("onVideoResumed");
        logQuartileTimeLeft();
        stopWatchTimer.resume();
        dispatchOnMainThread(VideoEvents.VIDEO_RESUMED);
    }

    /**
     * The shown event goes out first and the started event second. Setting quartile to -1 and
     * calling timeLimitReached directly makes onQuartileReached advance to 0, emit nothing and arm
     * the first quarter-length interval.
     */
    void onVideoStarted(long durationMillis) {

        log.debug("onVideoStarted - videoDurationMillis = {}", durationMillis);

        dispatchOnMainThread(VideoEvents.VIDEO_SHOWN);

        videoDurationMillis = durationMillis;
        quartile = -1;

        dispatchOnMainThread(VideoEvents.VIDEO_STARTED);
        timeLimitReached(stopWatchTimer, false, null);
    }

    void onVideoUnmuted() {
        log.debug("onVideoUnmuted");
        dispatchOnMainThread(VideoEvents.VIDEO_UNMUTED);
    }

    void onVideoViewOnTop() {
        log.debug("onVideoViewOnTop");
        dispatchOnMainThread(VideoEvents.VIDEO_VIEW_ON_TOP);
    }

    /**
     * The flags and runnable are ignored. Each expiry advances one quartile.
     */
    @Override
    public void timeLimitReached(StopWatchTimer sender, boolean userCalled, Runnable runnable) {
        long elapsedTime = sender.getElapsedTime();
        log.debug("timeLimitReached - elapsedTime = {}", elapsedTime);
        onQuartileReached();
    }

    /**
     * Replaces the weak reference so that later events run on the new activity's UI thread.
     */
    void updateActivity(Activity activity) {
        activityWeakReference = new WeakReference<>(activity);
    }
}
