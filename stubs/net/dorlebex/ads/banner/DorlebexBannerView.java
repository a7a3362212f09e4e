// Stand-in for the Dorlebex ads SDK's banner view (net.dorlebex), which no registry serves: loads at
// once once the SDK runs, is a plain solid-colour view, and reports shown and its impression when
// shown.
package net.dorlebex.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import net.dorlebex.sdk.Dorlebex;
import net.dorlebex.sdk.DorlebexError;

public class DorlebexBannerView extends View {
    private DorlebexBannerAdCallback callback;

    public DorlebexBannerView(Activity activity) {
        super(activity);
        setBackgroundColor(Color.rgb(123, 31, 162));
        standin.AdBanner.sized(this, 320, 50);
    }

    public void setBannerCallback(DorlebexBannerAdCallback callback) {
        this.callback = callback;
    }

    public void load() {
        if (callback == null) return;
        if (Dorlebex.isInitialized()) callback.onAdLoaded();
        else callback.onAdFailedToLoad(new DorlebexError(2, "Dorlebex is not initialized"));
    }

    public void show() {
        if (callback == null) return;
        callback.onAdShown();
        callback.onAdImpression();
    }

    public void close() {
        if (callback != null) callback.onAdClosed();
        callback = null;
    }
}
