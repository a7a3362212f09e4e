package com.ixtenix.inventory.renderer.view;

import android.content.Context;

/**
 * A view on the renderer's view stack that shows content.
 */
public interface RendererView {
    void cleanup();

    /** Runs a script call in the view's content. */
    void dispatchOutboundViewMethod(String method);

    /** True when the view is added to the stack's container (false for one added elsewhere). */
    boolean isInContainerViewHierarchy();

    void loadContent(String content);

    /** The view above this one was popped. */
    void notifyViewOnTop();

    void onPause();

    void onResume();

    void updateContext(Context context);
}
