// Stand-in for the TaurusX SDK's rewarded ad (com.taurusx.tax), which no registry serves: loads its ad
// unit's ad or a won bid at once once the SDK runs, shows a plain full-screen colour, reports shown, the reward when
// it plays to its end (a tap ends it early), then closed. A second show fails.
package com.taurusx.tax.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import standin.AdScreen;

public class TaurusXRewardedAds {
    private final Context context;
    private OnTaurusXRewardedListener listener;
    private boolean loaded;

    public TaurusXRewardedAds(Context context) {
        this.context = context;
    }

    public void setListener(OnTaurusXRewardedListener listener) {
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Loads the ad unit's own ad (no won bid), at once once the SDK runs. */
    public void loadReward() {
        load(TaurusXFullscreen.loadError(null, false));
    }

    public void loadRewardFromBid(String bid) {
        load(TaurusXFullscreen.loadError(bid, true));
    }

    private void load(TaurusXAdError error) {
        loaded = error == null;
        if (loaded) listener.onAdLoaded();
        else listener.onAdFailedToLoad(error);
    }

    public void showReward() {
        if (!loaded) {
            listener.onAdShowFailed(new TaurusXAdError(5, "No ad is ready"));
            return;
        }
        loaded = false;
        AdScreen.show((Activity) context, Color.rgb(46, 125, 50), completed -> {
            if (completed) listener.onRewarded();
            listener.onAdClosed();
        });
        listener.onAdShown();
    }

    public void destroy() {
        loaded = false;
    }
}
