/*
 * Ties an animator to a view's window attachment: attaching starts it and detaching cancels it, so
 * an infinite animation does not run while the view is off-window.
 */
package com.ixtenix.promo.news.ui;

import android.animation.Animator;
import android.view.View;

class AnimatorViewLifecycleHandler implements View.OnAttachStateChangeListener {

    private final Animator animator;

    private AnimatorViewLifecycleHandler(Animator animator) {
        this.animator = animator;
    }

    /**
     * The listener stays registered, so each reattachment restarts the animator; it starts at once
     * if the view is already attached.
     */
    public static void start(View view, Animator animator) {
        AnimatorViewLifecycleHandler listener = new AnimatorViewLifecycleHandler(animator);
        view.addOnAttachStateChangeListener(listener);
        if (view.isAttachedToWindow()) {
            listener.onViewAttachedToWindow(view);
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        animator.start();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        animator.cancel();
    }
}
