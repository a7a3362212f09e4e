package com.ixtenix.inventory.renderer.core.inbound;

import android.net.Uri;

/**
 * Hands a URL that a view's content navigates to the plugins; true when one of them took it.
 */
public interface RendererViewOutboundMethodDispatcher {
    boolean isRendererViewOutboundMethodDispatched(Uri uri);
}
