// Part of the AppLovin MAX stand-in (com.applovin.mediation.ads): what its interstitial and
// rewarded ads share. loadAd loads a plain ad at once; showAd puts a solid colour over the
// activity: a tap is a click that closes it early, otherwise it plays to its end after a second
// (a rewarded ad then grants its reward) and closes. A shown ad is spent.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;
import standin.AdScreen;

abstract class FullscreenMaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdListener listener;
    private PlainMaxAd ad;
    private boolean destroyed;
    final Map<String, Object> localExtras = new HashMap<>();
    final Map<String, String> extras = new HashMap<>();

    FullscreenMaxAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    void listen(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtras.put(key, value);
    }

    public void setExtraParameter(String key, String value) {
        extras.put(key, value);
    }

    public void loadAd() {
        PlainMaxAd.load(adUnitId, format, new PlainMaxAd.Answer() {
            public void loaded(PlainMaxAd loaded) {
                if (destroyed) return;
                ad = loaded;
                if (listener != null) listener.onAdLoaded(loaded);
            }

            public void failed(MaxError error) {
                if (!destroyed && listener != null) listener.onAdLoadFailed(adUnitId, error);
            }
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    public void showAd(Activity activity) {
        PlainMaxAd shown = ad;
        MaxAdListener events = listener;
        if (shown == null || events == null) return;
        ad = null;
        AdScreen.show(activity, Color.rgb(0, 122, 255), completed -> {
            if (!completed) {
                events.onAdClicked(shown);
            } else if (events instanceof MaxRewardedAdListener) {
                ((MaxRewardedAdListener) events).onUserRewarded(shown, new MaxReward() {
                    public String getLabel() { return ""; }

                    public int getAmount() { return 0; }
                });
            }
            events.onAdHidden(shown);
        });
        events.onAdDisplayed(shown);
    }

    public void destroy() {
        destroyed = true;
        ad = null;
    }
}
