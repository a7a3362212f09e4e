// Part of the AppLovin MAX stand-in (com.applovin.mediation.ads): a banner view for one ad unit.
// loadAd loads a plain ad at once and the view turns a solid colour; it is displayed as it is put
// on screen, and a tap is a click.
package com.applovin.mediation.ads;

import android.graphics.Color;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private PlainMaxAd ad;
    private boolean displayed, destroyed;
    final Map<String, Object> localExtras = new HashMap<>();
    final Map<String, String> extras = new HashMap<>();

    public MaxAdView(String adUnitId) {
        super(AppLovinSdk.context());
        this.adUnitId = adUnitId;
        setOnClickListener(v -> {
            if (ad != null && listener != null) listener.onAdClicked(ad);
        });
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /**
     * This stub drops the listener, so no revenue is ever reported, while the real view reports
     * each impression's revenue to it.
     */
    public void setRevenueListener(MaxAdRevenueListener listener) {
    }

    public void setExtraParameter(String key, String value) {
        extras.put(key, value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtras.put(key, value);
    }

    /**
     * This does nothing, as this stub never reloads by itself, while the real view refreshes on a
     * timer until told to stop.
     */
    public void stopAutoRefresh() {
    }

    public void loadAd() {
        PlainMaxAd.load(adUnitId, MaxAdFormat.BANNER, new PlainMaxAd.Answer() {
            public void loaded(PlainMaxAd loaded) {
                if (destroyed) return;
                ad = loaded;
                setBackgroundColor(Color.rgb(0, 122, 255));
                if (listener != null) listener.onAdLoaded(loaded);
                if (isAttachedToWindow()) display();
            }

            public void failed(MaxError error) {
                if (!destroyed && listener != null) listener.onAdLoadFailed(adUnitId, error);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        display();
    }

    private void display() {
        if (ad == null || displayed || destroyed) return;
        displayed = true;
        if (listener != null) listener.onAdDisplayed(ad);
    }

    public void destroy() {
        destroyed = true;
        ad = null;
    }
}
