// Part of the Fyber Marketplace SDK stand-in (com.fyber.inneractive.sdk.external): shows a ready
// spot's ad as a solid colour over the activity. A tap is a click that closes it early; otherwise
// its video plays to the end after a second and it closes.
package com.fyber.inneractive.sdk.external;

import android.app.Activity;
import android.graphics.Color;
import standin.AdScreen;

public class InneractiveFullscreenUnitController extends InneractiveUnitController {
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
        AdScreen.show(activity, Color.rgb(233, 30, 99), completed -> {
            if (!completed) {
                if (listener != null) listener.onAdClicked(shown);
            } else {
                if (content != null && content.listener != null) content.listener.onCompleted();
                if (rewarded != null) rewarded.onAdRewarded(shown);
            }
            if (listener != null) listener.onAdDismissed(shown);
        });
        if (listener != null) {
            listener.onAdImpression(shown);
            listener.onAdImpression(shown, new ImpressionData());
        }
    }
}
