/*
 * Builds the video view for the view stack. Each createRendererView call returns a new
 * O7VideoPlayerView on the given context. Every view it makes shares the one dispatcher passed in
 * at construction, and uses it to send its events outward.
 */
package com.ixtenix.inventory.renderer.view.impl.video;

import android.content.Context;

import com.ixtenix.inventory.renderer.core.inbound.RendererViewOutboundMethodDispatcher;
import com.ixtenix.inventory.renderer.view.RendererView;
import com.ixtenix.inventory.renderer.view.manager.maintainer.RendererViewFactory;

/**
 * Creates the video player view, whose events go back to the plugins through the dispatcher.
 */
public class VideoViewFactory implements RendererViewFactory {
    private final RendererViewOutboundMethodDispatcher methodDispatcher;

    public VideoViewFactory(RendererViewOutboundMethodDispatcher methodDispatcher) {
        this.methodDispatcher = methodDispatcher;
    }

    @Override
    public RendererView createRendererView(Context context) {
        // A fresh view on each call; no instance is reused.
        return new O7VideoPlayerView(context, methodDispatcher);
    }
}
