// Stand-in for the TaurusX SDK's banner (com.taurusx.tax), which no registry serves: loads its ad unit's ad
// or a won bid at once once the SDK runs; its view is a plain solid colour that reports shown when it is attached.
package com.taurusx.tax.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class TaurusXBannerAds {
    private final Context context;
    private OnTaurusXBannerListener listener;
    private View adView;

    public TaurusXBannerAds(Context context) {
        this.context = context;
    }

    public void setListener(OnTaurusXBannerListener listener) {
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Loads the ad unit's own ad (no won bid), at once once the SDK runs. */
    public void loadBanner() {
        load(TaurusXFullscreen.loadError(null, false));
    }

    public void loadBannerFromBid(String bid) {
        load(TaurusXFullscreen.loadError(bid, true));
    }

    private void load(TaurusXAdError error) {
        if (error != null) {
            listener.onAdFailedToLoad(error);
            return;
        }
        adView = standin.AdBanner.sized(new View(context), 320, 50);
        adView.setBackgroundColor(Color.rgb(21, 101, 192));
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) listener.onAdShown();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        listener.onAdLoaded();
    }

    public View getAdView() {
        return adView;
    }

    public void destroy() {
        adView = null;
        listener = null;
    }
}
