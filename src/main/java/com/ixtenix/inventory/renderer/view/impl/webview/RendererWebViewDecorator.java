/*
 * Prepares each web view pushed on the stack. apply builds an O7WebViewClient from the display and
 * load listeners, the outbound dispatcher and the resource map given at construction, then
 * attaches it. Views of any other kind pass through unchanged.
 */
package com.ixtenix.inventory.renderer.view.impl.webview;

import com.ixtenix.inventory.renderer.core.RendererDisplayListener;
import com.ixtenix.inventory.renderer.core.RendererLoadListener;
import com.ixtenix.inventory.renderer.core.inbound.RendererViewOutboundMethodDispatcher;
import com.ixtenix.inventory.renderer.view.RendererView;
import com.ixtenix.inventory.renderer.view.manager.maintainer.RendererViewDecorator;

import java.util.Map;

/**
 * Gives each web view pushed on the stack the client that reports loading, hands its call URLs to
 * the plugins and serves the plugins' injected scripts.
 */
public class RendererWebViewDecorator implements RendererViewDecorator {
    private final RendererDisplayListener rendererDisplayListener;
    private final RendererLoadListener rendererLoadListener;
    private final RendererViewOutboundMethodDispatcher dispatcher;
    /**
     * Held as given and shared by every client this decorator builds.
     */
    private final Map<String, String> resourceMap;

    public RendererWebViewDecorator(RendererDisplayListener rendererDisplayListener, RendererLoadListener rendererLoadListener,
                                    RendererViewOutboundMethodDispatcher dispatcher, Map<String, String> resourceMap) {
        this.rendererDisplayListener = rendererDisplayListener;
        this.rendererLoadListener = rendererLoadListener;
        this.dispatcher = dispatcher;
        this.resourceMap = resourceMap;
    }

    @Override
    public void apply(RendererView rendererView) {
        // Views that are not RendererWebView, such as the video view, are left alone. A new client
        // is built for each view rather than one shared across views.
        if (rendererView instanceof RendererWebView) {
            ((RendererWebView) rendererView).attachWebViewClient(
                    new O7WebViewClient(rendererDisplayListener, rendererLoadListener, dispatcher, resourceMap));
        }
    }
}
