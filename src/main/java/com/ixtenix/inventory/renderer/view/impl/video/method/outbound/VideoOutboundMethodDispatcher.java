/*
 * Wraps the shared renderer dispatcher so that video events go out as video-scheme URIs.
 * dispatchMethod builds the string from the scheme, the event's name and the arguments, then hands
 * it over.
 */
package com.ixtenix.inventory.renderer.view.impl.video.method.outbound;

import com.ixtenix.inventory.renderer.core.inbound.RendererViewOutboundMethodDispatcher;
import com.ixtenix.inventory.renderer.parser.MethodParsingUtils;
import com.ixtenix.inventory.renderer.view.ViewSchemes;
import com.ixtenix.inventory.renderer.view.impl.video.method.VideoEvents;

/**
 * Sends the video view's events to the plugins as video://eventName?params.
 */
public class VideoOutboundMethodDispatcher {
    private final RendererViewOutboundMethodDispatcher dispatcher;

    public VideoOutboundMethodDispatcher(RendererViewOutboundMethodDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void dispatchMethod(VideoEvents event, String... arguments) {
        // The dispatcher's boolean result is not passed back, since dispatchMethod returns
        // nothing.
        dispatcher.isRendererViewOutboundMethodDispatched(
                MethodParsingUtils.createUriFormatString(ViewSchemes.VIDEO.value(), event.eventName, arguments));
    }
}
