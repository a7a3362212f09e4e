// Stand-in for the Pangle SDK's rewarded ad (com.bytedance.sdk.openadsdk), which no registry serves:
// loads at once once the SDK runs, shows a plain full-screen colour, reports showed, the reward when
// it plays to its end (a tap ends it early), then dismissed.
package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;
import android.graphics.Color;
import com.bytedance.sdk.openadsdk.api.PAGAdStandIn;
import standin.AdScreen;

public class PAGRewardedAd {
    private PAGRewardedAdInteractionListener listener;

    public static void loadAd(String slotId, PAGRewardedRequest request, PAGRewardedAdLoadListener listener) {
        int error = PAGAdStandIn.loadError(slotId, request.adString);
        if (error == 0) listener.onAdLoaded(new PAGRewardedAd());
        else listener.onError(error, "Pangle rewarded ad failed to load");
    }

    public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setAdInteractionCallback(PAGRewardedAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        AdScreen.show(activity, Color.rgb(46, 125, 50), completed -> {
            if (listener == null) return;
            if (completed) listener.onUserEarnedReward(new PAGRewardItem(1, "reward"));
            listener.onAdDismissed();
        });
        if (listener != null) listener.onAdShowed();
    }
}
