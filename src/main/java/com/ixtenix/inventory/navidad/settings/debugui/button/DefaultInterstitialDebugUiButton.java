/*
 * Interstitial button. A click while EMPTY or LOAD_FAILED starts a load with the button itself as
 * the load callback, so onAdLoaded or onAdLoadFailed in DebugUiButton updates its colour. A click
 * while LOADED shows the interstitial through the supplied show callback.
 */
package com.ixtenix.inventory.navidad.settings.debugui.button;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixtenix.inventory.api.O7AdsLoadCallback;
import com.ixtenix.inventory.api.O7AdsShowCallback;
import com.ixtenix.inventory.navidad.O7AdsNavidadDebug;
import com.ixtenix.inventory.navidad.core.storage.AdStorageController;
import com.ixtenix.inventory.navidad.settings.debugui.DebugAdStatus;

public class DefaultInterstitialDebugUiButton extends DebugUiButton {

    /**
     * Null when the panel's map has no show callback for this unit. In that case a LOADED click
     * shows nothing but still resets the status to EMPTY.
     */
    private O7AdsShowCallback o7AdsShowCallback;

    public DefaultInterstitialDebugUiButton(Context context, O7AdsNavidadDebug o7AdsNavidadDebug,
                                            O7AdsLoadCallback o7AdsLoadCallback,
                                            O7AdsShowCallback o7AdsShowCallback,
                                            AdStorageController adStorageController,
                                            String tag, String text, View.OnClickListener onClickListener) {
        super(context, o7AdsNavidadDebug, o7AdsLoadCallback, adStorageController, tag, text, onClickListener);
        this.o7AdsShowCallback = o7AdsShowCallback;
    }

    @Override
    public void onStatusChangeAction(DebugAdStatus debugAdStatus, Activity activity) {
        switch (debugAdStatus) {
            case EMPTY:
            case LOAD_FAILED:
                // Checks the storage obtained from O7AdsNavidadDebug rather than the inherited
                // adStorageController. If that storage is not empty, the load is skipped, and the
                // base class then marks the button LOADED if its own storage is also non-empty.
                if (o7AdsNavidadDebug.getDefaultInterstitialAdStorageControllerStorage().getStorageSize() <= 0) {
                    o7AdsNavidadDebug.loadInterstitial(activity, this);
                }
                break;
            case LOADED:
                if (o7AdsShowCallback != null) {
                    o7AdsNavidadDebug.showInterstitial(activity, o7AdsShowCallback);
                }
                break;
        }
    }
}
