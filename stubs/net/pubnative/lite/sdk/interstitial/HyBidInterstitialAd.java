// Stand-in for Verve's HyBidInterstitialAd (net.pubnative.lite.sdk), which no registry serves: an
// ad is prepared at once from the won bid's markup (none gives a load failure), shows as a plain
// full-screen colour, reports its impression, and reports dismissed when tapped or played out.
package net.pubnative.lite.sdk.interstitial;

import android.app.Activity;
import android.graphics.Color;
import standin.AdScreen;
import net.pubnative.lite.sdk.models.Ad;

public class HyBidInterstitialAd {
    public interface Listener {
        void onInterstitialLoaded();

        void onInterstitialLoadFailed(Throwable error);

        void onInterstitialImpression();

        void onInterstitialClick();

        void onInterstitialDismissed();
    }

    private final Activity activity;
    private final Listener listener;
    private Ad mAd;

    public HyBidInterstitialAd(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void prepareAd(String markup) {
        if (markup == null || markup.isEmpty()) {
            listener.onInterstitialLoadFailed(new IllegalArgumentException("No ad markup to render"));
            return;
        }
        mAd = new Ad(markup);
        listener.onInterstitialLoaded();
    }

    public boolean isReady() {
        return mAd != null;
    }

    public void show() {
        if (mAd == null) return;
        mAd = null;
        AdScreen.show(activity, Color.rgb(0, 102, 204), completed -> listener.onInterstitialDismissed());
        listener.onInterstitialImpression();
    }

    public void destroy() {
        mAd = null;
    }
}
