/*
 * Reacts to an ads-state change by hiding the banner when ads are off and telling the engine the
 * current state through the NativeInterface _OnAdsEnabled message.
 */
package app.ads;

import app.engine.EngineBridge;
import app.engine.EngineMessenger;

import billing.ConnectionListenerItem;

import logging.Logger;

public final class AdsEnabledListener implements ConnectionListenerItem {

    public final AdManager adManager;

    public AdsEnabledListener(AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public final void onStateChanged(boolean connected) {
    }

    @Override
    public final void onAdsStateChanged(boolean adsEnabled) {
        AdManager adManager = this.adManager;
        // The state sent comes from adManager.isAdsEnabled(), not from the adsEnabled argument, so
        // the engine gets the manager's current answer.
        boolean isAdsEnabled = adManager.isAdsEnabled();
        if (!isAdsEnabled) {
            Logger logger = adManager.logger;
            adManager.setBannerAdVisible(false);
        } else {
            Logger logger = adManager.logger;
        }
        EngineMessenger engineMessenger = adManager.engineMessenger;
        String enabled = String.valueOf(isAdsEnabled);
        ((EngineBridge) engineMessenger).sendMessage("NativeInterface", "_OnAdsEnabled", enabled);
    }
}
