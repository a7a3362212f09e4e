// Part of the Smaato SDK stand-in (com.smaato.sdk.banner): a banner view; loadAd answers at once
// with the plain banner (a solid colour of the size asked for) for any ad space, and reports its
// impression once the view is on screen.
package com.smaato.sdk.banner.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.smaato.sdk.banner.ad.BannerAdSize;

public class BannerView extends FrameLayout {
    public interface EventListener {
        void onAdLoaded(BannerView bannerView);

        void onAdFailedToLoad(BannerView bannerView, BannerError bannerError);

        void onAdImpression(BannerView bannerView);

        void onAdClicked(BannerView bannerView);

        void onAdTTLExpired(BannerView bannerView);
    }

    private EventListener listener;

    public BannerView(Context context) {
        super(context);
    }

    public void setEventListener(EventListener eventListener) {
        listener = eventListener;
    }

    public void loadAd(String adSpaceId, BannerAdSize size) {
        float density = getResources().getDisplayMetrics().density;
        View ad = new View(getContext());
        ad.setBackgroundColor(Color.rgb(0, 121, 107));
        ad.setOnClickListener(v -> { if (listener != null) listener.onAdClicked(this); });
        removeAllViews();
        addView(ad, new LayoutParams((int) (size.width * density), (int) (size.height * density)));
        if (listener != null) listener.onAdLoaded(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null && getChildCount() > 0) listener.onAdImpression(this);
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
