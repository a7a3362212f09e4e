// Part of the Fyber Marketplace SDK stand-in (com.fyber.inneractive.sdk.external): binds a ready
// spot's banner, a solid-colour view of a standard banner's height, into the app's container and
// reports its impression and clicks.
package com.fyber.inneractive.sdk.external;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class InneractiveAdViewUnitController extends InneractiveUnitController {
    private InneractiveAdViewEventsListener listener;

    public void setEventsListener(InneractiveAdViewEventsListener listener) {
        this.listener = listener;
    }

    public void bindView(ViewGroup container) {
        InneractiveAdSpot shown = spot;
        View banner = new View(container.getContext());
        banner.setBackgroundColor(Color.rgb(0, 188, 212));
        banner.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(shown);
        });
        // A standard banner: the container's width, 50 dp high.
        int height = Math.round(50 * container.getResources().getDisplayMetrics().density);
        container.addView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        if (listener != null) {
            listener.onAdImpression(shown);
            if (listener instanceof InneractiveAdViewEventsListenerWithImpressionData) {
                ((InneractiveAdViewEventsListenerWithImpressionData) listener).onAdImpression(shown, new ImpressionData());
            }
        }
    }

    public void unbindView(ViewGroup container) {
        if (container != null) container.removeAllViews();
    }
}
