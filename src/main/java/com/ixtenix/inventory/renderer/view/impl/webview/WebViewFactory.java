/*
 * Creates plain web views for the view stack, each a new O7WebView.
 */
package com.ixtenix.inventory.renderer.view.impl.webview;

import android.content.Context;

import com.ixtenix.inventory.renderer.view.RendererView;
import com.ixtenix.inventory.renderer.view.manager.maintainer.RendererViewFactory;

/**
 * Creates plain web views, shown in the stack's container.
 */
public class WebViewFactory implements RendererViewFactory {
    @Override
    public RendererView createRendererView(Context context) {
        O7WebView webView = new O7WebView(context);
        // Flags the view as one that lives in the stack's container.
        webView.setContainerInViewHierarchy(true);
        return webView;
    }
}
