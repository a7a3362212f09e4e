package com.ixtenix.inventory.renderer.view.closeable;

/**
 * A view that the user can close.
 */
public interface CloseableView {
    /** Back closes the view only while its close button is there. */
    void onBackButtonClicked();
}
