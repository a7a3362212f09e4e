// Stand-in for Meta Audience Network's InterstitialAd (com.facebook.ads), which no registry serves:
// a load answers at once (on the main thread) with an ad for any placement id, the ad shows as a
// plain full-screen colour, reports its impression, and reports dismissed when it closes.
package com.facebook.ads;

import standin.AdScreen;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

public class InterstitialAd extends FullscreenAd<InterstitialAdListener> {

    public interface InterstitialLoadAdConfig {
    }

    public interface InterstitialAdLoadConfigBuilder {
        InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener);

        InterstitialAdLoadConfigBuilder withBid(String bid);

        InterstitialLoadAdConfig build();
    }

    public InterstitialAd(Context context, String placementId) {
        super(context, placementId);
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder() {
            public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener l) {
                listener = l;
                return this;
            }

            public InterstitialAdLoadConfigBuilder withBid(String bid) {
                return this;
            }

            public InterstitialLoadAdConfig build() {
                return new InterstitialLoadAdConfig() {
                };
            }
        };
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        load();
    }

    public boolean show() {
        if (!takeForShow()) return false;
        AdScreen.show((Activity) context, Color.rgb(66, 103, 178), completed -> {
            if (listener != null) listener.onInterstitialDismissed(this);
        });
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
            listener.onLoggingImpression(this);
        }
        return true;
    }
}
