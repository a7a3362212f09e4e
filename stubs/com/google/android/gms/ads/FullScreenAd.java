// Part of the Google Mobile Ads SDK stand-in (com.google.android.gms.ads, not served by the
// registry): what its full-screen ads share. A load answers at once on the main
// thread (an ad for any ad unit id; an empty id is an invalid request); show covers the activity
// with a solid colour, reports shown and impression, and reports dismissed when it ends: a tap
// closes it early, otherwise it plays to its end after a second. An ad shows once.
package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import standin.AdScreen;

public abstract class FullScreenAd {
    public static final int INTERSTITIAL_COLOUR = Color.rgb(66, 133, 244);
    public static final int REWARDED_COLOUR = Color.rgb(15, 157, 88);
    public static final int APP_OPEN_COLOUR = Color.rgb(244, 180, 0);

    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    public interface Ending {
        void onEnd(boolean completed);
    }

    /** Answers a load on the main thread: the ad, or an invalid request for an empty ad unit id. */
    protected static <T> void answer(String adUnitId, T ad, AdLoadCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Invalid ad unit id.", "com.google.android.gms.ads"));
            } else {
                callback.onAdLoaded(ad);
            }
        });
    }

    protected void present(Activity activity, int colour, Ending ending) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (shown) {
            if (callback != null) callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.", "com.google.android.gms.ads"));
            return;
        }
        shown = true;
        AdScreen.show(activity, colour, completed -> {
            if (!completed && callback != null) callback.onAdClicked();
            ending.onEnd(completed);
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public void setImmersiveMode(boolean immersiveMode) {
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }
}
