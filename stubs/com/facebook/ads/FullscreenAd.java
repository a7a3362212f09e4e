// Part of the stand-in for Meta Audience Network (com.facebook.ads), which no registry serves: what
// its interstitial and rewarded video share. A load answers at once (on the main thread) with an ad
// for any placement id; an empty id gets a load error.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

abstract class FullscreenAd<L extends AdListener> implements Ad {
    final Context context;
    private final String placementId;
    L listener;
    private boolean loaded;
    private boolean destroyed;

    FullscreenAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || listener == null) return;
            if (placementId == null || placementId.isEmpty()) {
                listener.onError(this, new AdError(AdError.INTERNAL_ERROR_CODE, "No placement id"));
                return;
            }
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    /** Takes the loaded ad for showing; false when there is none. */
    boolean takeForShow() {
        if (!loaded || destroyed) return false;
        loaded = false;
        return true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return destroyed;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
