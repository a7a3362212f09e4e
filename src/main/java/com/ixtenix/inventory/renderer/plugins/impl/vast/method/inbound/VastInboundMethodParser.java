package com.ixtenix.inventory.renderer.plugins.impl.vast.method.inbound;

import com.ixtenix.inventory.renderer.parser.BaseMethodParser;
import com.ixtenix.inventory.renderer.view.impl.video.method.VideoEvents;

import java.util.Map;

/**
 * Reads the video view's video://eventName calls.
 */
public class VastInboundMethodParser extends BaseMethodParser {
    private final VastInboundMethodReceiver receiver;

    public VastInboundMethodParser(VastInboundMethodReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    protected void parseMethod(String host, Map<String, String> params) throws NoSuchMethodException {
        VideoEvents event = VideoEvents.getEventFromName(host);
        // An unknown name throws here instead of reaching the receiver as UNDEFINED.
        if (event == VideoEvents.UNDEFINED) throw new NoSuchMethodException("Unknown video event: " + host);
        receiver.onVideoEvent(event);
    }
}
