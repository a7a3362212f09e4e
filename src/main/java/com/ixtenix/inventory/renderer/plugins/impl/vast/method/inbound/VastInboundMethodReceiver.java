package com.ixtenix.inventory.renderer.plugins.impl.vast.method.inbound;

import com.ixtenix.inventory.renderer.view.impl.video.method.VideoEvents;

/**
 * The VAST plugin's side of the video view's events.
 */
public interface VastInboundMethodReceiver {
    void onVideoEvent(VideoEvents videoEvent);
}
