// Part of the AppLovin SDK stand-in (com.applovin.adview): a banner view, a solid colour, that
// renders a loaded ad; it reports the ad displayed once it is on screen and clicked when tapped.
package com.applovin.adview;

import android.graphics.Color;
import android.view.View;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinAdView extends View {
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;
    private AppLovinAd ad;

    public AppLovinAdView(AppLovinAdSize size) {
        super(AppLovinSdk.context());
        setBackgroundColor(Color.rgb(255, 87, 34));
        standin.AdBanner.sized(this, size.getWidth(), size.getHeight());
        setOnClickListener(v -> {
            if (ad != null && clickListener != null) clickListener.adClicked(ad);
        });
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    /**
     * This stub ignores the listener, while the real AppLovinAdView tells it of the loads that the
     * view itself starts.
     */
    public void setAdLoadListener(AppLovinAdLoadListener listener) {
    }

    public void renderAd(AppLovinAd ad) {
        this.ad = ad;
        if (isAttachedToWindow() && displayListener != null) displayListener.adDisplayed(ad);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ad != null && displayListener != null) displayListener.adDisplayed(ad);
    }

    public void destroy() {
        if (ad != null && displayListener != null) displayListener.adHidden(ad);
        ad = null;
    }
}
