// Stand-in for the Pangle SDK's interstitial (com.bytedance.sdk.openadsdk), which no registry serves:
// loads at once once the SDK runs, shows a plain full-screen colour, reports showed, then dismissed.
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;
import android.graphics.Color;
import com.bytedance.sdk.openadsdk.api.PAGAdStandIn;
import standin.AdScreen;

public class PAGInterstitialAd {
    private PAGInterstitialAdInteractionListener listener;

    public static void loadAd(String slotId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener listener) {
        int error = PAGAdStandIn.loadError(slotId, request.adString);
        if (error == 0) listener.onAdLoaded(new PAGInterstitialAd());
        else listener.onError(error, "Pangle interstitial failed to load");
    }

    public void setAdInteractionListener(PAGInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setAdInteractionCallback(PAGInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        AdScreen.show(activity, Color.rgb(0, 105, 92), completed -> {
            if (listener != null) listener.onAdDismissed();
        });
        if (listener != null) listener.onAdShowed();
    }
}
