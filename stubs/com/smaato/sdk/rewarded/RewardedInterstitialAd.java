// Part of the Smaato SDK stand-in (com.smaato.sdk.rewarded): a loaded rewarded ad; it shows once,
// in the SDK's own screen (RewardedAdActivity), started from the app that SmaatoSdk.init was given.
package com.smaato.sdk.rewarded;

import android.content.Intent;

import com.smaato.sdk.core.SmaatoSdk;

public class RewardedInterstitialAd {
    final EventListener listener;
    private boolean shown;

    RewardedInterstitialAd(EventListener listener) {
        this.listener = listener;
    }

    public void showAd() {
        if (shown || SmaatoSdk.getApplication() == null) {
            listener.onAdError(this, RewardedError.INTERNAL_ERROR);
            return;
        }
        shown = true;
        RewardedAdActivity.showing = this;
        SmaatoSdk.getApplication().startActivity(new Intent(SmaatoSdk.getApplication(), RewardedAdActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
