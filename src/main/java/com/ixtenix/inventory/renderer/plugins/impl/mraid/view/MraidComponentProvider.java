/*
 * Declares how the MRAID plugin creates its web view and containers and reaches or pops the top
 * container of the renderer's view stack.
 */
package com.ixtenix.inventory.renderer.plugins.impl.mraid.view;

import com.ixtenix.inventory.renderer.plugins.impl.mraid.constants.MraidContainerType;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.view.container.MraidContainer;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.view.container.MraidWebView;
import com.ixtenix.inventory.renderer.view.closeable.RendererViewClosedListener;

/**
 * The MRAID plugin's views on the renderer's view stack.
 */
public interface MraidComponentProvider {
    /** Pops the top container. */
    void cleanupMraidContainer();

    /**
     * Wraps displayedWebView in a new container of the given type; onClosedListener is the one to
     * tell when that container closes.
     */
    MraidContainer createMraidContainer(MraidContainerType containerType, MraidWebView displayedWebView,
                                        boolean willBeInViewHierarchy, RendererViewClosedListener onClosedListener);

    MraidWebView createMraidWebView();

    /** The top container. */
    MraidContainer getMraidContainer();
}
