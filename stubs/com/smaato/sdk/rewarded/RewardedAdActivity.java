// Part of the Smaato SDK stand-in (com.smaato.sdk.rewarded): the screen a rewarded ad plays in, a
// plain full-screen colour; it reports started, then after a second the reward and closed. A tap
// or back closes it early, without the reward.
package com.smaato.sdk.rewarded;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class RewardedAdActivity extends Activity {
    static RewardedInterstitialAd showing;
    private RewardedInterstitialAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = showing;
        showing = null;
        View view = new View(this);
        view.setBackgroundColor(Color.rgb(0, 150, 136));
        view.setOnClickListener(v -> end(false));
        setContentView(view);
        if (ad == null) {
            finish();
            return;
        }
        ad.listener.onAdStarted(ad);
        new Handler(Looper.getMainLooper()).postDelayed(() -> end(true), 1000);
    }

    @Override
    public void onBackPressed() {
        end(false);
    }

    private void end(boolean completed) {
        if (ad == null) return;
        RewardedInterstitialAd ended = ad;
        ad = null;
        if (completed) ended.listener.onAdReward(ended);
        ended.listener.onAdClosed(ended);
        finish();
    }
}
