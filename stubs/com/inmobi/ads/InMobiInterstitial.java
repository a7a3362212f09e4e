// Part of the InMobi SDK stand-in (com.inmobi.ads): a full-screen ad (interstitial or rewarded)
// that loads at once (on the main thread) once the SDK is started, and shows as a solid colour over
// the activity it was made with. A tap is a click that closes it early; otherwise it plays to its
// end after a second, unlocks its reward and closes.
package com.inmobi.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import java.util.Collections;
import java.util.Map;
import standin.AdScreen;

public class InMobiInterstitial {
    private final Context context;
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setExtras(Map<String, String> extras) {
    }

    /** Loads a won bid's markup; the stand-in renders its plain ad for it. */
    public void load(byte[] bidResponse) {
        load();
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!InMobiSdk.isSDKInitialized()) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.INTERNAL_ERROR, "SDK is not initialized"));
            } else if (placementId <= 0) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.REQUEST_INVALID, "Invalid placement id"));
            } else {
                ready = true;
                listener.onAdLoadSucceeded(this, new AdMetaInfo());
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            listener.onAdDisplayFailed(this);
            return;
        }
        ready = false;
        Activity activity = (Activity) context;
        AdScreen.show(activity, Color.rgb(103, 58, 183), completed -> {
            if (completed) {
                listener.onRewardsUnlocked(this, Collections.emptyMap());
            } else {
                listener.onAdClicked(this, Collections.emptyMap());
            }
            listener.onAdDismissed(this);
        });
        listener.onAdDisplayed(this, new AdMetaInfo());
        listener.onAdImpression(this);
    }
}
