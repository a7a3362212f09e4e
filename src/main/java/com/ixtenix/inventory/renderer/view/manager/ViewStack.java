/*
 * Declares the stack of renderer views. Views are pushed either new by RendererViewTypes or
 * ready-made, and popped from the top. Stack-wide calls handle pause, resume, context change and
 * cleanup.
 */
package com.ixtenix.inventory.renderer.view.manager;

import android.content.Context;
import android.view.ViewGroup;

import com.ixtenix.inventory.renderer.view.RendererView;
import com.ixtenix.inventory.renderer.view.RendererViewTypes;

/**
 * The renderer's views, the top one showing in one container.
 */
public interface ViewStack {
    void cleanupStack();

    ViewGroup getContainer();

    RendererView getTopView();

    void onPause();

    void onResume();

    RendererView popView();

    /**
     * Takes a view that was already built, unlike pushNewView, which creates one by type.
     */
    void pushCreatedView(RendererView rendererView);

    RendererView pushNewView(RendererViewTypes rendererViewType, Context context);

    void updateContext(Context context);
}
