package com.ixtenix.inventory.renderer.core;

/**
 * Load events of a renderer.
 */
public interface RendererLoadListener {
    /** True once onLoaded or onLoadFailed has been reported. */
    boolean isLoadListenerAlreadyUsed();

    void onLoadFailed(String error);

    void onLoaded();

    /** Reports the load to the renderer's listener only, not to the plugins. */
    void onLoadedCallbackOnly();
}
