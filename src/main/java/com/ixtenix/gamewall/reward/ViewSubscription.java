/*
 * Ties a listener's lifetime to a view. The listener is set on the handler while the view is
 * attached to a window and cleared when the view detaches.
 */
package com.ixtenix.gamewall.reward;

import android.view.View;

class ViewSubscription implements View.OnAttachStateChangeListener {
    private final RewardListener listener;

    private final RewardHandler rewardHandler;

    private ViewSubscription(RewardHandler rewardHandler, RewardListener listener) {
        this.listener = listener;
        this.rewardHandler = rewardHandler;
    }

    static void attach(View view, RewardHandler rewardHandler, RewardListener listener) {
        ViewSubscription subscription = new ViewSubscription(rewardHandler, listener);
        view.addOnAttachStateChangeListener(subscription);
        // The attach listener added above only hears future changes, so a view that is already
        // attached is handled now.
        if (view.isAttachedToWindow()) {
            subscription.onViewAttachedToWindow(view);
        }
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        rewardHandler.setListener(listener);
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        // Clears whatever listener the handler holds, even one registered later by another view.
        rewardHandler.setListener(null);
    }
}
