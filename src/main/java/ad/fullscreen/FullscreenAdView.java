/*
 * Hosts an already-built ad view inside a fullscreen renderer activity. start() moves the view
 * into the activity's container and then fires the callback, while onResume and onPause flip the
 * flag that isVisible reports. The ad cannot be skipped and is not rewarded, and finish() closes
 * the activity.
 */
package ad.fullscreen;

import app.dispatch4.ActionLambda;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.ixtenix.inventory.renderer.common.FullscreenRendererActivity;

import ui.fullscreen.FullscreenContract;

public final class FullscreenAdView implements FullscreenContract {
    public final View adView;
    public boolean visible;
    public final FullscreenRendererActivity activity;
    public final ActionLambda callback;

    @Override
    public final int getLayoutId() {
        return 2131624440;
    }

    public FullscreenAdView(View view, FullscreenRendererActivity fullscreenRendererActivity, ActionLambda actionLambda) {
        this.adView = view;
        this.activity = fullscreenRendererActivity;
        this.callback = actionLambda;
        // The view counts as visible from construction, before any onResume call.
        this.visible = true;
    }

    @Override
    public final void onResume(FullscreenRendererActivity fullscreenRendererActivity) {
        this.visible = true;
    }

    @Override
    public final void onPause() {
        this.visible = false;
    }

    @Override
    public final void finish() {
        this.activity.finish();
    }

    @Override
    public final void onCreate() {
    }

    @Override
    public final boolean canSkip() {
        return false;
    }

    @Override
    public final void start() {
        FullscreenRendererActivity fullscreenRendererActivity = this.activity;
        // If the container is not found the view is not attached, but the callback below still
        // runs.
        RelativeLayout relativeLayout = (RelativeLayout) fullscreenRendererActivity.findViewById(2131429163);
        if (relativeLayout != null) {
            View view = this.adView;
            ViewParent viewParent;
            if (view != null) {
                // The ad view fills the container in both dimensions.
                view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            }
            if (view != null) {
                viewParent = view.getParent();
            } else {
                viewParent = null;
            }
            // Detach the ad view from any previous parent before adding it here.
            if (viewParent != null) {
                ViewParent parent;
                if (viewParent instanceof ViewGroup) {
                    parent = (ViewGroup) viewParent;
                } else {
                    parent = null;
                }
                // Android rejects adding a view that already has a parent, so the old ViewGroup
                // has to release it first.
                if (parent != null) {
                    ((ViewGroup) viewParent).removeView(view);
                }
            }
            // Index 0 puts the ad first among the container's children, so children already
            // present or added later draw over it.
            relativeLayout.addView(view, 0);
        }
        // The callback receives null and runs once per start() call.
        this.callback.invoke(null);
    }

    @Override
    public final boolean isRewarded() {
        return false;
    }

    @Override
    public final boolean isVisible() {
        return this.visible;
    }
}
