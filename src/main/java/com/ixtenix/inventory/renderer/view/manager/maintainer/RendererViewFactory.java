package com.ixtenix.inventory.renderer.view.manager.maintainer;

import android.content.Context;

import com.ixtenix.inventory.renderer.view.RendererView;

/**
 * Creates the views of one RendererViewTypes kind.
 */
public interface RendererViewFactory {
    RendererView createRendererView(Context context);
}
