// Stand-in for Verve's HyBidBannerAdView (net.pubnative.lite.sdk), which no registry serves: renders
// the won bid's markup (none gives a load failure) as a plain solid-colour banner view, and reports
// its impression once the view is attached.
package net.pubnative.lite.sdk.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class HyBidBannerAdView extends View {
    public interface Listener {
        void onAdLoaded();

        void onAdLoadFailed(Throwable error);

        void onAdImpression();

        void onAdClick();
    }

    private Listener listener;

    public HyBidBannerAdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(255, 153, 0));
        standin.AdBanner.sized(this, 320, 50);
        setOnClickListener(v -> {
            if (listener != null) listener.onAdClick();
        });
    }

    public void renderAd(String markup, Listener listener) {
        this.listener = listener;
        if (markup == null || markup.isEmpty()) {
            listener.onAdLoadFailed(new IllegalArgumentException("No ad markup to render"));
            return;
        }
        listener.onAdLoaded();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) listener.onAdImpression();
    }

    public void destroy() {
        listener = null;
    }
}
