/*
 * Interstitial form of the base roller: it reads the interstitial restart timeout from the payload
 * and loads interstitials through the inventory bridge.
 */
package com.ixtenix.engine.ads.adroller;

import android.app.Activity;

import com.ixtenix.inventory.bridge.InventoryBridge;

public class InterstitialFullpageAdRoller extends BaseFullpageAdRoller {

    public InterstitialFullpageAdRoller(InventoryBridge inventoryBridge) {
        super(inventoryBridge);
    }

    @Override
    int getWaterfallCycleTimeoutSecondsForAdType(GridAdShowTimeoutPayload payload) {
        // Gives 120 seconds when the payload leaves iRWT out, from the field's initializer.
        return payload.ad.interstitialRestartWaterfallTimeoutSeconds;
    }

    @Override
    void loadAd(Activity activity) {
        inventoryBridge.loadInterstitial(activity);
    }

}
