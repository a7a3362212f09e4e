package com.ixtenix.inventory.renderer.view.closeable;

/**
 * Told when the close button of a view is tapped.
 */
public interface RendererViewClosedListener {
    void onCloseClicked(CloseableView closeableView);
}
