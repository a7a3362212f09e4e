// Part of the ironSource SDK stand-in (com.ironsource.mediationsdk): the banner's view; a load
// answers at once with the plain banner (a solid colour of its size), a tap on it is a click.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    private final ISBannerSize size;
    private BannerListener listener;

    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        this.size = size;
    }

    public void setBannerListener(BannerListener bannerListener) {
        listener = bannerListener;
    }

    void load() {
        float density = getResources().getDisplayMetrics().density;
        View ad = new View(getContext());
        ad.setBackgroundColor(Color.rgb(221, 44, 0));
        ad.setOnClickListener(v -> { if (listener != null) listener.onBannerAdClicked(); });
        removeAllViews();
        addView(ad, new LayoutParams((int) (size.width * density), (int) (size.height * density)));
        if (listener != null) listener.onBannerAdLoaded();
    }

    void destroy() {
        listener = null;
        removeAllViews();
    }
}
