/*
 * A WebView set up as a renderer view, with scrolling, scrollbars and touch-mode focus turned off
 * and JavaScript turned on. Content goes in as an HTML string resolved against a fixed base URL.
 * Scripts are sent to the loaded page as javascript: URLs. The in-hierarchy flag is set from
 * outside and only read back here.
 */
package com.ixtenix.inventory.renderer.view.impl.webview;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class O7WebView extends WebView implements RendererWebView {

    // Base URL used when loading ad content
    public static final String HOST = "https://ads.example/";

    /**
     * Changed only through setContainerInViewHierarchy; ViewStackImpl reads it to decide whether
     * to add this view to its container.
     */
    private boolean isContainerInViewHierarchy = false;

    public O7WebView(Context context) {
        super(context);

        setScrollContainer(false);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
        setFocusableInTouchMode(false);
        WebSettings webSettings = getSettings();
        // Required so that pushed javascript: URLs and scripts inside the loaded HTML can run.
        webSettings.setJavaScriptEnabled(true);
    }

    @Override
    public void attachWebViewClient(WebViewClient webViewClient) {
        this.setWebViewClient(webViewClient);
    }

    @Override
    public void cleanup() {
        // WebView.destroy releases the view's internal state, so this instance must not be used
        // again after cleanup.
        destroy();
    }

    @Override
    public void dispatchOutboundViewMethod(String url) {
        // The argument is run as script in the current page rather than loaded as a new page; for
        // example "a()" becomes "javascript:a()".
        loadUrl(String.format("javascript:%s", url));
    }

    @Override
    public boolean isInContainerViewHierarchy() {
        return isContainerInViewHierarchy;
    }

    @Override
    public void loadContent(String content) {
        // Relative URLs in the HTML resolve against HOST; a null history URL is passed.
        loadDataWithBaseURL(HOST, content, "text/html", "UTF-8", null);
    }

    @Override
    public void notifyViewOnTop() {
        // Nothing to do - WebView does not need to be updated
    }

    public void setContainerInViewHierarchy(boolean isContainerInViewHierarchy) {
        this.isContainerInViewHierarchy = isContainerInViewHierarchy;
    }

    @Override
    public void updateContext(Context context) {
        // Nothing to do - WebView does not need to be updated
    }
}
