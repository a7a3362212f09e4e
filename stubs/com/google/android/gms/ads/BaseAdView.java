// Part of the Google Mobile Ads SDK stand-in (com.google.android.gms.ads, not served by the
// registry): a banner view. Its load answers at once on the main thread (an empty
// ad unit id or no size is an invalid request) and fills it with a solid colour of its size; the
// impression is reported when the loaded ad is on screen (attached to a window).
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public abstract class BaseAdView extends FrameLayout {
    static final int BANNER_COLOUR = Color.rgb(219, 68, 55);

    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private boolean impressionDue;

    protected BaseAdView(Context context) {
        super(context);
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = adListener;
            if (adUnitId == null || adUnitId.isEmpty() || adSize == null) {
                if (listener != null) listener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Invalid ad unit id or ad size.", "com.google.android.gms.ads"));
                return;
            }
            removeAllViews();
            View ad = new View(getContext());
            ad.setBackgroundColor(BANNER_COLOUR);
            ad.setOnClickListener(v -> {
                if (adListener != null) adListener.onAdClicked();
            });
            addView(ad, new LayoutParams(adSize.getWidthInPixels(getContext()), adSize.getHeightInPixels(getContext())));
            impressionDue = true;
            if (listener != null) listener.onAdLoaded();
            if (isAttachedToWindow()) reportImpression();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportImpression();
    }

    private void reportImpression() {
        if (!impressionDue) return;
        impressionDue = false;
        if (adListener != null) adListener.onAdImpression();
    }

    public void destroy() {
        removeAllViews();
        impressionDue = false;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }
}
