// Stand-in for Meta Audience Network's RewardedVideoAd (com.facebook.ads), which no registry serves:
// a load answers at once (on the main thread) with an ad for any placement id, the ad shows as a
// plain full-screen colour, reports its impression, and reports the completed video (the reward) when it plays to its end, then closed.
package com.facebook.ads;

import android.app.Activity;
import android.content.Context;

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
        AdScreen.show((Activity) context, AdScreen.REWARDED_COLOUR, completed -> {
            if (listener == null) return;
            if (completed) listener.onRewardedVideoCompleted();
            listener.onRewardedVideoClosed();
        });
        if (listener != null) listener.onLoggingImpression(this);
        return true;
    }
}
