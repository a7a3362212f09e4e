/*
 * One callback per player event: shown, started, the three quartiles and completed, plus clicked,
 * muted, paused, resumed, closed and error. The interface sets no order in which they are called.
 */
package com.ixtenix.inventory.renderer.plugins.impl.vast.player.events;

/**
 * Video player events that fire VAST trackers.
 */
public interface VideoEventTracker {
    void onVideoClicked();

    void onVideoClosed();

    void onVideoCompleted();

    void onVideoError();

    void onVideoFirstQuartile();

    void onVideoMidpoint();

    void onVideoMuted();

    void onVideoPaused();

    void onVideoResumed();

    void onVideoShown();

    void onVideoStarted();

    void onVideoThirdQuartile();
}
