// Part of the AppLovin SDK stand-in (com.applovin.adview): the SDK's own full-screen screen, where
// a plain ad shows as a solid colour. A tap is a click that closes it early; otherwise the video
// plays to its end after a second and the screen closes. Each start shows the ad handed to show().
package com.applovin.adview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.Collections;

public class AppLovinFullscreenActivity extends Activity {
    static final long VIDEO_MILLIS = 1000;

    static final class Showing {
        AppLovinAd ad;
        AppLovinAdDisplayListener display;
        AppLovinAdClickListener click;
        AppLovinAdVideoPlaybackListener video;
        AppLovinAdRewardListener reward;
    }

    static Showing next;
    private Showing showing;
    private boolean ended;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showing = next;
        next = null;
        if (showing == null) {
            finish();
            return;
        }
        View view = new View(this);
        view.setBackgroundColor(Color.rgb(0, 122, 255));
        view.setOnClickListener(v -> {
            if (showing.click != null) showing.click.adClicked(showing.ad);
            end(false);
        });
        setContentView(view);
        if (showing.display != null) showing.display.adDisplayed(showing.ad);
        if (showing.video != null) showing.video.videoPlaybackBegan(showing.ad);
        new Handler(Looper.getMainLooper()).postDelayed(() -> end(true), VIDEO_MILLIS);
    }

    private void end(boolean watched) {
        if (ended) return;
        ended = true;
        if (watched && showing.video != null) showing.video.videoPlaybackEnded(showing.ad, 100, true);
        if (watched && showing.reward != null) showing.reward.userRewardVerified(showing.ad, Collections.emptyMap());
        finish();
        if (showing.display != null) showing.display.adHidden(showing.ad);
    }

    static void start(Showing showing) {
        next = showing;
        android.content.Context context = com.applovin.sdk.AppLovinSdk.context();
        context.startActivity(new android.content.Intent(context, AppLovinFullscreenActivity.class)
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
