/*
 * Rewarded button that follows the same pattern as the interstitial one. A click while EMPTY or
 * LOAD_FAILED requests a rewarded load with this button as the load callback, and a click while
 * LOADED shows the ad through the stored show callback.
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

public class DefaultRewardedDebugUiButton extends DebugUiButton {

    /**
     * Null when no show callback was given for the rewarded unit. A LOADED click then skips
     * showing, and the base class still moves the status to EMPTY.
     */
    private O7AdsShowCallback o7AdsShowCallback;

    public DefaultRewardedDebugUiButton(Context context, O7AdsNavidadDebug o7AdsNavidadDebug,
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
                // Uses the inherited storage controller. With at least one stored result, no load
                // is requested and the base step turns the button green; with a size of 0, the
                // load starts and the button turns yellow as LOADING.
                if (adStorageController.getStorageSize() <= 0) {
                    o7AdsNavidadDebug.loadRewarded(activity, this);
                }
                break;
            case LOADED:
                if (o7AdsShowCallback != null) {
                    o7AdsNavidadDebug.showRewarded(activity, o7AdsShowCallback);
                }
                break;
        }
    }
}
