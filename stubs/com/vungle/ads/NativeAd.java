// Part of the Vungle SDK stand-in (com.vungle.ads): a native ad, which loads at once once the SDK
// has started; its assets are left to the app's own layout.
package com.vungle.ads;

import android.content.Context;

public class NativeAd implements BaseAd {
    private final String placementId;
    private BaseAdListener adListener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public BaseAdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(BaseAdListener listener) {
        adListener = listener;
    }

    public void load() {
        if (adListener == null) return;
        if (VungleAds.isInitialized() && placementId != null && !placementId.isEmpty()) adListener.onAdLoaded(this);
        else adListener.onAdFailedToLoad(this, new VungleError(VungleError.PLACEMENT_NOT_FOUND, "Native ad can not load"));
    }
}
