package com.ixtenix.inventory.renderer.view;

/**
 * The kinds of view that the view stack creates.
 */
public enum RendererViewTypes {
    WEBVIEW,
    VIDEO
}
