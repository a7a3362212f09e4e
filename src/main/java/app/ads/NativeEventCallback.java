/*
 * Performs one of four actions chosen by kind when invoked: an engine message for an interstitial
 * ad loaded, a rewarded ad loaded or an offline banner click, or a boolean read from the app
 * resources.
 */
package app.ads;

import app.engine.EngineBridge;

import functions.LeaderboardRequest;

import runtime.UnitValue;

public final class NativeEventCallback implements LeaderboardRequest {
    public final int kind;
    public final AdManager adManager;

    public NativeEventCallback(AdManager adManager, int i10) {
        this.kind = i10;
        this.adManager = adManager;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ((EngineBridge) this.adManager.engineMessenger).sendMessage("NativeInterface", "_OnInterstitialAdLoaded", "");
                return UnitValue.VALUE;
            case 1:
                // Only this kind returns something other than unit: the boolean resource with this
                // id, boxed.
                return Boolean.valueOf(this.adManager.context.getResources().getBoolean(2131034138));
            case 2:
                ((EngineBridge) this.adManager.engineMessenger).sendMessage("NativeInterface", "_OnRewardedAdLoaded", "");
                return UnitValue.VALUE;
            // Every kind other than 0, 1 and 2 lands here.
            default:
                ((EngineBridge) this.adManager.engineMessenger).sendMessage("NativeInterface", "_OnOfflineBannerAdClicked", "");
                return UnitValue.VALUE;
        }
    }
}
