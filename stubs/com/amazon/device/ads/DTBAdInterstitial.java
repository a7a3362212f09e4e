// Part of the Amazon Publisher Services SDK stand-in (com.amazon.device.ads): renders a won bid's
// full-screen ad. Fetching a bid's markup answers at once (on the main thread) once the SDK is
// started, an empty one fails; show puts a solid colour over the activity: a tap is a click that
// closes it early, otherwise its video completes after a second and it closes.
package com.amazon.device.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class DTBAdInterstitial {
    static final long VIDEO_MILLIS = 1000;
    private final Activity activity;
    private final DTBAdInterstitialListener listener;
    private final View view;
    private boolean loaded;

    public DTBAdInterstitial(Activity activity, DTBAdInterstitialListener listener) {
        this.activity = activity;
        this.listener = listener;
        view = new View(activity);
        view.setBackgroundColor(Color.rgb(255, 153, 0));
    }

    public void fetchAd(String bidInfo) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!AdRegistration.isInitialized() || bidInfo == null || bidInfo.isEmpty()) {
                listener.onAdFailed(view);
            } else {
                loaded = true;
                listener.onAdLoaded(view);
            }
        });
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        boolean[] open = {true};
        Runnable close = () -> {
            open[0] = false;
            ((ViewGroup) view.getParent()).removeView(view);
            listener.onAdClosed(view);
        };
        view.setOnClickListener(v -> {
            if (!open[0]) return;
            listener.onAdClicked(view);
            close.run();
        });
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdOpen(view);
        listener.onImpressionFired(view);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!open[0]) return;
            listener.onVideoCompleted(view);
            close.run();
        }, VIDEO_MILLIS);
    }
}
