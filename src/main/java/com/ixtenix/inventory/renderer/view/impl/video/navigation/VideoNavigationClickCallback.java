package com.ixtenix.inventory.renderer.view.impl.video.navigation;

/**
 * Taps on the video's controls.
 */
public interface VideoNavigationClickCallback {
    void onMuteButtonClicked(boolean mute);

    void onReplayButtonClicked();
}
