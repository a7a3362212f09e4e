package com.ixtenix.inventory.renderer.core;

/**
 * Display events of a renderer.
 */
public interface RendererDisplayListener {
    void onClicked();

    void onClosed();

    void onCompleted();

    void onShow();

    void onShowFailed(String error);
}
