package com.ixtenix.inventory.renderer.view.impl.video.method.inbound;

/**
 * The video view's side of the VAST plugin's calls.
 */
public interface VideoInboundMethodReceiver {
    void onEnableClick();

    void onShowCloseButton();

    void onVideoPlay();

    /** Downloads the video; called off the main thread. */
    void onVideoPreload(String url);
}
