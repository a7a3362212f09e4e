/*
 * A plugin is handed, through init, the context provider, the view stack, the script dispatcher,
 * both listeners and the event settings it works with. After that, the renderer can ask it to
 * rewrite content, to take call URLs coming from the content, and to show, pause, resume and clean
 * up.
 */
package com.ixtenix.inventory.renderer.plugins;

import android.net.Uri;

import com.ixtenix.inventory.renderer.core.ContextProvider;
import com.ixtenix.inventory.renderer.core.RendererDisplayListener;
import com.ixtenix.inventory.renderer.core.RendererLoadListener;
import com.ixtenix.inventory.renderer.core.outbound.PluginOutboundMethodDispatcher;
import com.ixtenix.inventory.renderer.core.outbound.RendererViewController;
import com.ixtenix.inventory.renderer.plugins.settings.PluginEventSettings;

import java.util.Map;

/**
 * A creative format that the renderer runs (MRAID, VAST).
 */
public interface O7Plugin {
    void init(ContextProvider contextProvider,
              RendererViewController rendererViewController,
              PluginOutboundMethodDispatcher pluginOutboundMethodDispatcher,
              RendererDisplayListener rendererDisplayListener,
              RendererLoadListener rendererLoadListener,
              PluginEventSettings pluginEventSettings);

    RendererDisplayListener getRendererDisplayListener();

    RendererLoadListener getRendererLoadListener();

    /** Scripts or other files that the content requests by name, served from memory. */
    Map<String, String> getResourceInjectionMap();

    /**
     * True when this plugin took the URL itself; RendererViewOutboundMethodDispatcher reports true
     * when one of the plugins took it.
     */
    boolean isInboundMethodHandled(Uri uri);

    /**
     * Returns the content to load, which may differ from the content passed in.
     */
    String preprocessContent(String content);

    void showContent();

    void onPause();

    void onResume();

    void cleanup();
}
