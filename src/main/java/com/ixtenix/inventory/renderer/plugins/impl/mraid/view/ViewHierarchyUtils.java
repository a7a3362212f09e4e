/*
 * Puts a view over the rest of the screen by adding it to the activity's content frame. Without an
 * activity or content frame, it falls back to the root of an existing view. The new view is first
 * detached from any parent, since an Android view can have only one.
 */
package com.ixtenix.inventory.renderer.plugins.impl.mraid.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Places expanded and resized MRAID containers over the whole activity.
 */
public class ViewHierarchyUtils {

    /** The activity's content frame, or the view's root when there is no activity. */
    public static View getRootView(View view, Activity activity) {
        if (activity != null) {
            View content = activity.findViewById(android.R.id.content);
            if (content != null) return content;
        }
        // existingView must not be null on this path, or the fallback throws.
        return view.getRootView();
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static void addToRootView(View existingView, Activity activity, View newView) {
        // The default layout makes the added view fill the whole root.
        addToRootView(existingView, activity, newView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void addToRootView(View existingView, Activity activity, View newView, FrameLayout.LayoutParams layoutParams) {
        View root = getRootView(existingView, activity);
        // Android's addView throws when the child already has a parent, so this step lets a
        // container move from its inline place to the root. The root must also be a ViewGroup for
        // the cast below.
        removeFromParent(newView);
        ((ViewGroup) root).addView(newView, layoutParams);
    }
}
