// Stand-in for Meta Audience Network's RewardedVideoAd (com.facebook.ads), which no registry serves:
// a load answers at once (on the main thread) with an ad for any placement id, the ad shows as a
// plain full-screen colour, reports its impression, and reports the completed video (the reward) when it plays to its end, then closed.
package com.facebook.ads;

import standin.AdScreen;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

public class RewardedVideoAd extends FullscreenAd<RewardedVideoAdListener> {

    public interface RewardedVideoLoadAdConfig {
    }

    public interface RewardedVideoAdLoadConfigBuilder {
        RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener);

        RewardedVideoAdLoadConfigBuilder withBid(String bid);

        RewardedVideoLoadAdConfig build();
    }

    public RewardedVideoAd(Context context, String placementId) {
        super(context, placementId);
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder() {
            public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener l) {
                listener = l;
                return this;
            }

            public RewardedVideoAdLoadConfigBuilder withBid(String bid) {
                return this;
            }

            public RewardedVideoLoadAdConfig build() {
                return new RewardedVideoLoadAdConfig() {
                };
            }
        };
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        load();
    }

    public boolean show() {
        if (!takeForShow()) return false;
        AdScreen.show((Activity) context, Color.rgb(0, 150, 136), completed -> {
            if (listener == null) return;
            if (completed) listener.onRewardedVideoCompleted();
            listener.onRewardedVideoClosed();
        });
        if (listener != null) listener.onLoggingImpression(this);
        return true;
    }
}
