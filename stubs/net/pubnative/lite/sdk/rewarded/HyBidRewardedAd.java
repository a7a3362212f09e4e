// Stand-in for Verve's HyBidRewardedAd (net.pubnative.lite.sdk), which no registry serves: an ad is
// prepared at once from the won bid's markup (none gives a load failure), shows as a plain
// full-screen colour, reports opened, the reward when it plays to its end, then closed.
package net.pubnative.lite.sdk.rewarded;

import android.app.Activity;
import android.graphics.Color;
import standin.AdScreen;
import net.pubnative.lite.sdk.models.Ad;

public class HyBidRewardedAd {
    public interface Listener {
        void onRewardedLoaded();

        void onRewardedLoadFailed(Throwable error);

        void onRewardedOpened();

        void onRewardedClick();

        void onReward();

        void onRewardedClosed();
    }

    private final Activity activity;
    private final Listener listener;
    private Ad mAd;

    public HyBidRewardedAd(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void prepareAd(String markup) {
        if (markup == null || markup.isEmpty()) {
            listener.onRewardedLoadFailed(new IllegalArgumentException("No ad markup to render"));
            return;
        }
        mAd = new Ad(markup);
        listener.onRewardedLoaded();
    }

    public boolean isReady() {
        return mAd != null;
    }

    public void show() {
        if (mAd == null) return;
        mAd = null;
        AdScreen.show(activity, Color.rgb(0, 153, 102), completed -> {
            if (completed) listener.onReward();
            listener.onRewardedClosed();
        });
        listener.onRewardedOpened();
    }

    public void destroy() {
        mAd = null;
    }
}
