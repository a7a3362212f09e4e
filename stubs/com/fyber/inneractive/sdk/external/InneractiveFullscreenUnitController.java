// Part of the Fyber Marketplace SDK stand-in (com.fyber.inneractive.sdk.external): shows a ready
// spot's ad as a solid colour over the activity. A tap is a click that closes it early; otherwise
// its video plays to the end after a second and it closes.
package com.fyber.inneractive.sdk.external;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class InneractiveFullscreenUnitController extends InneractiveUnitController {
    static final long VIDEO_MILLIS = 1000;
    private InneractiveFullscreenAdEventsListenerWithImpressionData listener;
    private InneractiveFullscreenVideoContentController content;
    private InneractiveFullScreenAdRewardedListener rewarded;

    public void setEventsListener(InneractiveFullscreenAdEventsListenerWithImpressionData listener) {
        this.listener = listener;
    }

    public void setRewardedListener(InneractiveFullScreenAdRewardedListener rewarded) {
        this.rewarded = rewarded;
    }

    public void addContentController(InneractiveFullscreenVideoContentController content) {
        this.content = content;
    }

    public void show(Activity activity) {
        InneractiveAdSpot shown = spot;
        if (shown == null || !shown.isReady()) {
            if (listener != null) listener.onAdEnteredErrorState(shown, new AdDisplayError("Spot is not ready"));
            return;
        }
        shown.spend();
        View view = new View(activity);
        view.setBackgroundColor(Color.rgb(233, 30, 99));
        boolean[] open = {true};
        Runnable close = () -> {
            open[0] = false;
            ((ViewGroup) view.getParent()).removeView(view);
            if (listener != null) listener.onAdDismissed(shown);
        };
        view.setOnClickListener(v -> {
            if (!open[0]) return;
            if (listener != null) listener.onAdClicked(shown);
            close.run();
        });
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onAdImpression(shown);
            listener.onAdImpression(shown, new ImpressionData());
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!open[0]) return;
            if (content != null && content.listener != null) content.listener.onCompleted();
            if (rewarded != null) rewarded.onAdRewarded(shown);
            close.run();
        }, VIDEO_MILLIS);
    }
}
