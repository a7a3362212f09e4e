// Stand-in for the Dorlebex ads SDK's rewarded ad (net.dorlebex), which no registry serves: loads at
// once once the SDK runs, shows a plain full-screen colour, reports shown and its impression, the
// reward when it plays to its end (a tap ends it early), then closed.
package net.dorlebex.ads.fullscreen.rewarded;

import android.app.Activity;
import android.graphics.Color;
import standin.AdScreen;
import net.dorlebex.sdk.Dorlebex;
import net.dorlebex.sdk.DorlebexError;

public class DorlebexRewardedAd {
    private final Activity activity;
    private final DorlebexRewardedAdCallback callback;
    private boolean shown;

    private DorlebexRewardedAd(Activity activity, DorlebexRewardedAdCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public static void load(Activity activity, DorlebexRewardedAdCallback callback) {
        if (Dorlebex.isInitialized()) callback.onAdLoaded(new DorlebexRewardedAd(activity, callback));
        else callback.onAdFailedToLoad(new DorlebexError(2, "Dorlebex is not initialized"));
    }

    public void show() {
        if (shown) {
            callback.onAdFailedToShow(this, new DorlebexError(3, "Ad already shown"));
            return;
        }
        shown = true;
        AdScreen.show(activity, Color.rgb(0, 137, 123), completed -> {
            if (completed) callback.onRewardReceived(this);
            callback.onAdClosed(this);
        });
        callback.onAdShown(this);
        callback.onAdImpression(this);
    }
}
