/*
 * Banner button whose click calls forceSwitchBanner on O7AdsNavidadDebug instead of loading
 * through a callback. It does not pass itself as a load callback here, so its status moves through
 * clicks and the panel's storage updates.
 */
package com.ixtenix.inventory.navidad.settings.debugui.button;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixtenix.inventory.api.O7AdsLoadCallback;
import com.ixtenix.inventory.navidad.O7AdsNavidadDebug;
import com.ixtenix.inventory.navidad.core.storage.AdStorageController;
import com.ixtenix.inventory.navidad.settings.debugui.DebugAdStatus;

public class DefaultBannerDebugUiButton extends DebugUiButton {
    public DefaultBannerDebugUiButton(Context context, O7AdsNavidadDebug o7AdsNavidadDebug,
                                      O7AdsLoadCallback o7AdsLoadCallback,
                                      AdStorageController adStorageController,
                                      String tag, String text, View.OnClickListener onClickListener) {
        super(context, o7AdsNavidadDebug, o7AdsLoadCallback, adStorageController, tag, text, onClickListener);
    }

    @Override
    public void onStatusChangeAction(DebugAdStatus debugAdStatus, Activity activity) {
        // From EMPTY or LOAD_FAILED, the banner is switched only when storage is empty. From
        // LOADED it is switched unconditionally, and LOADING does nothing.
        switch (debugAdStatus) {
            case EMPTY:
            case LOAD_FAILED:
                if (adStorageController.getStorageSize() <= 0) {
                    o7AdsNavidadDebug.forceSwitchBanner();
                }
                break;
            case LOADED:
                o7AdsNavidadDebug.forceSwitchBanner();
                break;
        }
    }
}
