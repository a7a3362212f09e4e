package com.ixtenix.inventory.renderer.view.closeable;

/**
 * IMAGE shows the close button; NO_IMAGE keeps only its tappable area (the creative draws its own).
 */
public enum CloseButtonType {
    IMAGE,
    NO_IMAGE
}
