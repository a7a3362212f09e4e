// Stand-in for the TaurusX SDK's interstitial (com.taurusx.tax), which no registry serves: loads its ad
// unit's ad or a won bid at once once the SDK runs, shows a plain full-screen colour, reports shown, then closed
// (at its end or on a tap). A second show fails.
package com.taurusx.tax.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import standin.AdScreen;

public class TaurusXInterstitialAds {
    private final Context context;
    private OnTaurusXInterstitialListener listener;
    private boolean loaded;

    public TaurusXInterstitialAds(Context context) {
        this.context = context;
    }

    public void setListener(OnTaurusXInterstitialListener listener) {
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Loads the ad unit's own ad (no won bid), at once once the SDK runs. */
    public void loadInterstitial() {
        load(TaurusXFullscreen.loadError(null, false));
    }

    public void loadInterstitialFromBid(String bid) {
        load(TaurusXFullscreen.loadError(bid, true));
    }

    private void load(TaurusXAdError error) {
        loaded = error == null;
        if (loaded) listener.onAdLoaded();
        else listener.onAdFailedToLoad(error);
    }

    public void show() {
        if (!loaded) {
            listener.onAdShowFailed(new TaurusXAdError(5, "No ad is ready"));
            return;
        }
        loaded = false;
        AdScreen.show((Activity) context, Color.rgb(239, 108, 0), completed -> listener.onAdClosed());
        listener.onAdShown();
    }

    public void destroy() {
        loaded = false;
    }
}
