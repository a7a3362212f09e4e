package com.ixtenix.inventory.renderer.view.manager.maintainer;

import com.ixtenix.inventory.renderer.view.RendererView;

/**
 * Prepares each view that is pushed on the stack.
 */
public interface RendererViewDecorator {
    void apply(RendererView rendererView);
}
