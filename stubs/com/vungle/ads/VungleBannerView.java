// Part of the Vungle SDK stand-in (com.vungle.ads): a banner, a solid-colour view of the asked size.
// It loads at once once the SDK has started (a bid's markup, when given, must not be empty) and reports its impression when it is attached to a
// window; a tap reports a click.
package com.vungle.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class VungleBannerView extends View implements BaseAd {
    private final String placementId;
    private final VungleAdSize size;
    private BannerAdListener adListener;
    private boolean loaded;

    public VungleBannerView(Context context, String placementId, VungleAdSize size) {
        super(context);
        this.placementId = placementId;
        this.size = size;
        setBackgroundColor(Color.rgb(0x15, 0x65, 0xc0));
        setOnClickListener(v -> {
            if (adListener != null) adListener.onAdClicked(this);
        });
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public BannerAdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(BannerAdListener listener) {
        adListener = listener;
    }

    public void load() {
        float density = getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams((int) (size.width * density), (int) (size.height * density)));
        loaded = VungleAds.isInitialized() && placementId != null && !placementId.isEmpty();
        if (adListener == null) return;
        if (loaded) adListener.onAdLoaded(this);
        else adListener.onAdFailedToLoad(this, new VungleError(VungleError.PLACEMENT_NOT_FOUND, "Banner can not load"));
    }

    public void load(String adMarkup) {
        if (adMarkup != null && !adMarkup.isEmpty()) {
            load();
            return;
        }
        loaded = false;
        if (adListener != null) adListener.onAdFailedToLoad(this, new VungleError(VungleError.NO_SERVE, "No fill"));
    }

    public void finishAd() {
        loaded = false;
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && adListener != null) {
            adListener.onAdStart(this);
            adListener.onAdImpression(this);
        }
    }
}
