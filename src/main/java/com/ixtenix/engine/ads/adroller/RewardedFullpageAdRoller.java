/*
 * Rewarded form of the base roller: it reads the video restart timeout from the payload and loads
 * rewarded ads through the inventory bridge.
 */
package com.ixtenix.engine.ads.adroller;

import android.app.Activity;

import com.ixtenix.inventory.bridge.InventoryBridge;

public class RewardedFullpageAdRoller extends BaseFullpageAdRoller {

    public RewardedFullpageAdRoller(InventoryBridge inventoryBridge) {
        super(inventoryBridge);
    }

    @Override
    int getWaterfallCycleTimeoutSecondsForAdType(GridAdShowTimeoutPayload payload) {
        // Gives 120 seconds when the payload leaves vRWT out, from the field's initializer.
        return payload.ad.videoRestartWaterfallTimeoutSeconds;
    }

    @Override
    void loadAd(Activity activity) {
        inventoryBridge.loadRewarded(activity);
    }

}
