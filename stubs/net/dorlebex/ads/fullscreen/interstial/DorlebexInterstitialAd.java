// Stand-in for the Dorlebex ads SDK's interstitial (net.dorlebex), which no registry serves: loads at
// once once the SDK runs, shows a plain full-screen colour, reports shown and its impression, then
// closed when tapped or played out.
package net.dorlebex.ads.fullscreen.interstial;

import android.app.Activity;
import android.graphics.Color;
import standin.AdScreen;
import net.dorlebex.sdk.Dorlebex;
import net.dorlebex.sdk.DorlebexError;

public class DorlebexInterstitialAd {
    private final Activity activity;
    private final DorlebexInterstitialAdCallback callback;
    private boolean shown;

    private DorlebexInterstitialAd(Activity activity, DorlebexInterstitialAdCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public static void load(Activity activity, DorlebexInterstitialAdCallback callback) {
        if (Dorlebex.isInitialized()) callback.onAdLoaded(new DorlebexInterstitialAd(activity, callback));
        else callback.onAdFailedToLoad(new DorlebexError(2, "Dorlebex is not initialized"));
    }

    public void show() {
        if (shown) {
            callback.onAdFailedToShow(this, new DorlebexError(3, "Ad already shown"));
            return;
        }
        shown = true;
        AdScreen.show(activity, Color.rgb(123, 31, 162), completed -> callback.onAdClosed(this));
        callback.onAdShown(this);
        callback.onAdImpression(this);
    }
}
