// Part of the Meta Audience Network stand-in (com.facebook.ads): a banner view, a solid colour,
// that loads at once (on the main thread) for any placement id (an empty one: a load error),
// logs its impression once it is on screen and reports a click when tapped.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    public interface AdViewLoadConfig {
    }

    public interface AdViewLoadConfigBuilder {
        AdViewLoadConfigBuilder withAdListener(AdListener listener);

        AdViewLoadConfigBuilder withBid(String bid);

        AdViewLoadConfig build();
    }

    private final String placementId;
    private final AdSize size;
    private AdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.placementId = placementId;
        this.size = size;
        setBackgroundColor(Color.rgb(24, 119, 242));
        setOnClickListener(v -> {
            if (loaded && listener != null) listener.onAdClicked(this);
        });
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder() {
            public AdViewLoadConfigBuilder withAdListener(AdListener l) {
                listener = l;
                return this;
            }

            public AdViewLoadConfigBuilder withBid(String bid) {
                return this;
            }

            public AdViewLoadConfig build() {
                return new AdViewLoadConfig() {
                };
            }
        };
    }

    public void loadAd(AdViewLoadConfig config) {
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

    /** Takes its size's dp (width -1: as wide as it may be); with no size, as a plain view. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (size == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int width = size.getWidth() < 0 ? MeasureSpec.getSize(widthMeasureSpec) : resolveSize(Math.round(size.getWidth() * density), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(Math.round(size.getHeight() * density), heightMeasureSpec));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && listener != null) listener.onLoggingImpression(this);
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
