// Part of the Chartboost SDK stand-in (com.chartboost.sdk): a banner view; cache() answers at once
// with an ad for any location, show() puts the plain banner (a solid colour) in the view and
// reports it shown.
package com.chartboost.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.chartboost.sdk.Banner.BannerSize;
import com.chartboost.sdk.Events.ChartboostCacheEvent;
import com.chartboost.sdk.Events.ChartboostShowEvent;

public class ChartboostBanner extends FrameLayout {
    private final String location;
    private final BannerSize size;
    private final ChartboostBannerListener listener;
    private boolean cached;

    public ChartboostBanner(Context context, String location, BannerSize size, ChartboostBannerListener listener) {
        super(context);
        this.location = location;
        this.size = size;
        this.listener = listener;
    }

    public void setAutomaticallyRefreshesContent(boolean refresh) {
    }

    public void cache() {
        cached = true;
        if (listener != null) listener.onAdCached(new ChartboostCacheEvent(location), null);
    }

    public boolean isCached() {
        return cached;
    }

    public void show() {
        float density = getResources().getDisplayMetrics().density;
        View ad = new View(getContext());
        ad.setBackgroundColor(Color.rgb(255, 143, 0));
        removeAllViews();
        addView(ad, new LayoutParams((int) (size.width * density), (int) (size.height * density)));
        if (listener != null) listener.onAdShown(new ChartboostShowEvent(location), null);
    }

    public void detachBanner() {
        removeAllViews();
    }
}
