package com.ixtenix.inventory.renderer.view.impl.webview;

import android.webkit.WebViewClient;

import com.ixtenix.inventory.renderer.view.RendererView;

/**
 * A renderer view whose content runs in a web view.
 */
public interface RendererWebView extends RendererView {
    void attachWebViewClient(WebViewClient webViewClient);
}
