/*
 * Builds a new MRAID view from a Context on each call, with no caching. A container gets the
 * container type's id together with the load and closed listeners.
 */
package com.ixtenix.inventory.renderer.plugins.impl.mraid.view;

import android.content.Context;

import com.ixtenix.inventory.renderer.core.RendererLoadListener;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.constants.MraidContainerType;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.view.container.MraidContainer;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.view.container.MraidWebView;
import com.ixtenix.inventory.renderer.view.closeable.RendererViewClosedListener;

/**
 * Creates the MRAID plugin's views.
 */
public class MraidViewFactory {
    public MraidWebView createMraidWebView(Context context) {
        return new MraidWebView(context);
    }

    public MraidContainer createMraidContainer(Context context, MraidContainerType containerType,
                                               RendererLoadListener rendererLoadListener,
                                               RendererViewClosedListener closedListener) {
        // Only containerType.id is passed on, so a null containerType throws a
        // NullPointerException here rather than inside the container.
        return new MraidContainer(context, containerType.id, rendererLoadListener, closedListener);
    }
}
