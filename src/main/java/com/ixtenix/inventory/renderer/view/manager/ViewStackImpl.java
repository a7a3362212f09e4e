/*
 * Keeps a last-in-first-out stack of renderer views and a full-size FrameLayout that shows them.
 * New views come from a factory chosen by type and go through every decorator in list order. They
 * are then pushed on top and added to the container only if they report being in the container
 * hierarchy. Popping such a view cleans it up and puts the new top view into the container. Pause,
 * resume, context updates and cleanup are passed to every stacked view.
 */
package com.ixtenix.inventory.renderer.view.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixtenix.inventory.renderer.view.RendererView;
import com.ixtenix.inventory.renderer.view.RendererViewTypes;
import com.ixtenix.inventory.renderer.view.manager.maintainer.RendererViewDecorator;
import com.ixtenix.inventory.renderer.view.manager.maintainer.RendererViewFactory;

import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ViewStackImpl implements ViewStack {

    private ViewGroup container;
    private List<RendererViewDecorator> rendererViewDecoratorList;
    private Map<RendererViewTypes, RendererViewFactory> rendererViewFactoryMap;
    /**
     * Used as a stack: push, peek and poll all work at the head, so for-each loops visit views
     * from top to bottom.
     */
    private Deque<RendererView> viewStack = new LinkedList<>();

    public ViewStackImpl(Context context,
                         List<RendererViewDecorator> rendererViewDecoratorList,
                         Map<RendererViewTypes, RendererViewFactory> rendererViewFactoryMap) {

        createContainer(context);
        this.rendererViewDecoratorList = rendererViewDecoratorList;
        this.rendererViewFactoryMap = rendererViewFactoryMap;
    }

    private void applyDecorator(RendererView rendererView) {
        for (RendererViewDecorator rendererViewDecorator : rendererViewDecoratorList) {
            rendererViewDecorator.apply(rendererView);
        }
    }

    private void createContainer(Context context) {
        container = new FrameLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The container starts hidden, and this class never changes its visibility.
        container.setVisibility(View.GONE);
    }

    private RendererView createRendererView(RendererViewTypes rendererViewType, Context context) {
        RendererViewFactory rendererViewFactory = rendererViewFactoryMap.get(rendererViewType);

        if (rendererViewFactory == null) {
            // A type with no registered factory is a programming error and fails right away
            // instead of returning null.
            throw new IllegalStateException(String.format("No renderer factory exists for type [%s]", rendererViewType.name()));
        }

        return rendererViewFactory.createRendererView(context);
    }

    @Override
    public void cleanupStack() {
        // Every stacked view is cleaned up, even those that were never added to the container, and
        // then the stack and the container are both emptied.
        for (RendererView rendererView : viewStack) {
            rendererView.cleanup();
        }

        viewStack.clear();
        container.removeAllViews();
    }

    @Override
    public ViewGroup getContainer() {
        return container;
    }

    @Override
    public RendererView getTopView() {
        // Returns null when the stack is empty.
        return viewStack.peek();
    }

    @Override
    public void onPause() {
        for (RendererView rendererView : viewStack) {
            rendererView.onPause();
        }
    }

    @Override
    public void onResume() {
        for (RendererView rendererView : viewStack) {
            rendererView.onResume();
        }
    }

    @Override
    public RendererView popView() {
        // poll returns null on an empty stack. A popped view that is not in the container
        // hierarchy is neither cleaned up nor removed, and is returned to the caller as it is.
        RendererView poppedView = viewStack.poll();

        if (poppedView != null && poppedView.isInContainerViewHierarchy()) {
            poppedView.cleanup();
            // All children are removed, and then only the new top view is put back. For example,
            // with B on top of A, popping B cleans up B, clears the container, notifies A and adds
            // A, whatever A's own hierarchy flag is.
            container.removeAllViews();

            RendererView topView = getTopView();
            if (topView != null) {
                topView.notifyViewOnTop();
                // Every RendererView kept here must also be an Android View, or this cast fails.
                container.addView((View) topView);
            }
        }

        return poppedView;
    }

    @Override
    public void pushCreatedView(RendererView rendererView) {
        // Decorators run before the push, so they act on the view before it reaches the stack or
        // the container.
        applyDecorator(rendererView);
        viewStack.push(rendererView);
        if (rendererView.isInContainerViewHierarchy()) {
            // Views are added on top of any existing children and are removed again only by
            // popView or cleanupStack.
            container.addView((View) rendererView);
        }
    }

    @Override
    public RendererView pushNewView(RendererViewTypes rendererViewType, Context context) {
        RendererView rendererView = createRendererView(rendererViewType, context);
        pushCreatedView(rendererView);
        return rendererView;
    }

    @Override
    public void updateContext(Context context) {
        for (RendererView rendererView : viewStack) {
            rendererView.updateContext(context);
        }
    }
}
