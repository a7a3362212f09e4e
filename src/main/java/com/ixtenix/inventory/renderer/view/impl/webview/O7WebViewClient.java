/*
 * A WebViewClient that turns page events into renderer callbacks. A finished page tells the load
 * listener the content has loaded. An error goes to the load listener until that listener reports
 * it has been used, and to the display listener after that. A subresource request whose lowercased
 * last path segment is a key in resourceMap is answered from the map as JavaScript. Link
 * navigations go to the outbound dispatcher, whose answer tells the WebView whether to cancel the
 * load.
 */
package com.ixtenix.inventory.renderer.view.impl.webview;

import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtenix.inventory.renderer.core.RendererDisplayListener;
import com.ixtenix.inventory.renderer.core.RendererLoadListener;
import com.ixtenix.inventory.renderer.core.inbound.RendererViewOutboundMethodDispatcher;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class O7WebViewClient extends WebViewClient {
    private static final Logger log = LoggerFactory.getLogger("O7InvRen");

    private RendererDisplayListener rendererDisplayListener;
    private RendererLoadListener rendererLoadListener;
    private RendererViewOutboundMethodDispatcher rendererViewOutboundMethodDispatcher;
    /**
     * Keys must be lowercase to match, because the request URL is lowercased before lookup.
     */
    private Map<String, String> resourceMap;

    public O7WebViewClient(RendererDisplayListener rendererDisplayListener, RendererLoadListener rendererLoadListener, RendererViewOutboundMethodDispatcher rendererViewOutboundMethodDispatcher, Map<String, String> resourceMap) {
        this.rendererLoadListener = rendererLoadListener;
        this.rendererDisplayListener = rendererDisplayListener;
        this.rendererViewOutboundMethodDispatcher = rendererViewOutboundMethodDispatcher;
        this.resourceMap = resourceMap;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        log.debug("onPageFinishedLoading - url = {}", url);
        // Called for every finished page; nothing here stops a second call.
        rendererLoadListener.onLoaded();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The base handling runs first, then the error is routed to a listener.
        super.onReceivedError(view, errorCode, description, failingUrl);
        log.debug("onReceivedError - error = {}", description);

        // Before the load listener has been used, a failure counts as a load failure; after that,
        // the same error is reported as a show failure.
        if (!rendererLoadListener.isLoadListenerAlreadyUsed()) {
            rendererLoadListener.onLoadFailed(description);
        } else {
            rendererDisplayListener.onShowFailed(description);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        log.debug("shouldInterceptRequest - url = {}", url);

        String resourceContent = checkUrlMatchesResource(url);
        if (resourceContent != null) {
            // The mapped content is served in place of the network request; any other URL falls
            // through to the default handling.
            return createJavascriptResourceInjectionResponse(resourceContent);
        } else {
            return super.shouldInterceptRequest(view, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        log.debug("shouldOverrideUrlLoading - url = {}", url);
        Uri uri = Uri.parse(url);

        if (uri != null) {
            // Returning true stops the WebView from loading the URL. The dispatcher's result
            // decides this, so URLs it does not handle still load normally.
            return rendererViewOutboundMethodDispatcher.isRendererViewOutboundMethodDispatched(uri);
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private String checkUrlMatchesResource(String url) {
        // Lowercasing makes the match case-insensitive; for example ".../Lib/Main.JS" gives the
        // segment "main.js".
        String urlLowercase = url.toLowerCase(Locale.US);
        Uri uri = Uri.parse(urlLowercase);
        String lastPathSegment = uri.getLastPathSegment();
        return resourceMap.get(lastPathSegment);
    }

    private WebResourceResponse createJavascriptResourceInjectionResponse(String resource) {
        // The served body is the mapped content with "javascript:" put in front of it.
        resource = String.format("javascript:%s", resource);
        InputStream stream = new ByteArrayInputStream(resource.getBytes());
        return new WebResourceResponse("text/javascript", "UTF-8", stream);
    }
}
