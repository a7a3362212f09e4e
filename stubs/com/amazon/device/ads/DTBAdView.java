// Part of the Amazon Publisher Services SDK stand-in (com.amazon.device.ads): renders a won bid's
// banner as a plain solid-colour view. Fetching a bid's markup answers at once (on the main
// thread) once the SDK is started, an empty one fails; the impression fires as the view is put on
// screen, and a tap is a click.
package com.amazon.device.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class DTBAdView extends FrameLayout {
    private final DTBAdBannerListener listener;
    private boolean loaded, impressed, destroyed;

    public DTBAdView(Context context, DTBAdBannerListener listener) {
        super(context);
        this.listener = listener;
        setBackgroundColor(Color.rgb(255, 153, 0));
        standin.AdBanner.sized(this, 320, 50);
        setOnClickListener(v -> {
            if (loaded && !destroyed) listener.onAdClicked(this);
        });
    }

    public void fetchAd(String bidInfo) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) return;
            if (!AdRegistration.isInitialized() || bidInfo == null || bidInfo.isEmpty()) {
                listener.onAdFailed(this);
            } else {
                loaded = true;
                listener.onAdLoaded(this);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !destroyed && !impressed) {
            impressed = true;
            listener.onImpressionFired(this);
        }
    }

    public void destroy() {
        destroyed = true;
    }
}
