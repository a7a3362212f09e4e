/*
 * Base class for a coloured text button that tracks one ad unit's debug status through EMPTY,
 * LOADING, LOADED and LOAD_FAILED. On each click, the subclass's onStatusChangeAction runs with
 * the current status, and then onStatusChange picks the next status from the storage size. The
 * button is also an O7AdsLoadCallback: load results set the status directly and are then passed on
 * to the wrapped callback, if there is one. Every real status change repaints the background.
 */
package com.ixtenix.inventory.navidad.settings.debugui.button;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.ixtenix.inventory.api.O7AdsLoadCallback;
import com.ixtenix.inventory.api.core.AdUnits;
import com.ixtenix.inventory.navidad.O7AdsNavidadDebug;
import com.ixtenix.inventory.navidad.core.common.NavidadUtils;
import com.ixtenix.inventory.navidad.core.storage.AdStorageController;
import com.ixtenix.inventory.navidad.settings.debugui.DebugAdStatus;

public abstract class DebugUiButton extends AppCompatTextView implements O7AdsLoadCallback {

    private O7AdsLoadCallback o7AdsLoadCallback;
    private DebugAdStatus debugAdStatus;
    protected O7AdsNavidadDebug o7AdsNavidadDebug;
    protected AdStorageController adStorageController;

    public DebugUiButton(Context context, O7AdsNavidadDebug o7AdsNavidadDebug,
                         O7AdsLoadCallback o7AdsLoadCallback, AdStorageController adStorageController,
                         String onScreenTag, String text, View.OnClickListener onClickListener) {
        super(context);
        this.o7AdsNavidadDebug = o7AdsNavidadDebug;
        this.o7AdsLoadCallback = o7AdsLoadCallback;
        this.adStorageController = adStorageController;
        setButtonProperties(context, onScreenTag, text, onClickListener);
    }

    /**
     * Subclasses pass this button as the load callback, so a finished load turns it green before
     * the app's own callback is told.
     */
    @Override
    public void onAdLoaded(AdUnits adUnit) {
        setDebugAdStatus(DebugAdStatus.LOADED);
        if (o7AdsLoadCallback != null) {
            o7AdsLoadCallback.onAdLoaded(adUnit);
        }
    }

    @Override
    public void onAdLoadFailed(AdUnits adUnit) {
        setDebugAdStatus(DebugAdStatus.LOAD_FAILED);
        if (o7AdsLoadCallback != null) {
            o7AdsLoadCallback.onAdLoadFailed(adUnit);
        }
    }

    public boolean isStatusLoaded() {
        return debugAdStatus == DebugAdStatus.LOADED;
    }

    /**
     * The action sees the old status, so the subclass acts on what the button showed before the
     * click. Example: LOADED runs the show or switch action and then becomes EMPTY; EMPTY with a
     * storage size of 0 starts a load and becomes LOADING; EMPTY with a size of 2 becomes LOADED
     * directly.
     */
    public void onStatusChange(Activity activity) {
        onStatusChangeAction(debugAdStatus, activity);
        switch (debugAdStatus) {
            case EMPTY:
            case LOAD_FAILED:
                if (adStorageController.getStorageSize() > 0) {
                    setDebugAdStatus(DebugAdStatus.LOADED);
                } else {
                    setDebugAdStatus(DebugAdStatus.LOADING);
                }
                break;
            // LOADING stays unchanged until storage holds at least one result, so repeated clicks
            // while loading change nothing visible.
            case LOADING:
                if (adStorageController.getStorageSize() > 0) {
                    setDebugAdStatus(DebugAdStatus.LOADED);
                }
                break;
            case LOADED:
                setDebugAdStatus(DebugAdStatus.EMPTY);
                break;
            default:
                break;
        }
    }

    public abstract void onStatusChangeAction(DebugAdStatus debugAdStatus, Activity activity);

    private void setButtonProperties(Context context, String tag, String text, View.OnClickListener onClickListener) {
        // Setting EMPTY here means debugAdStatus is non-null before any switch reads it. The field
        // starts null, so the change check always passes on this first call.
        setDebugAdStatus(DebugAdStatus.EMPTY);

        // Width 0 with weight 1 lets the parent row share its width equally among the buttons.
        LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(
                0,
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                1.0f
        );

        int padding = NavidadUtils.getDpInPx(context, 5.0f);
        setPadding(padding, padding, padding, padding);
        setLayoutParams(params);
        setGravity(Gravity.CENTER);
        setTag(tag);
        setText(text);
        setOnClickListener(onClickListener);
    }

    void setDebugAdStatus(DebugAdStatus debugAdStatus) {
        // Repaints only on a real change; setting the same status twice leaves the background as
        // it is.
        if (this.debugAdStatus != debugAdStatus) {
            colorView(debugAdStatus); //set color for each state
            this.debugAdStatus = debugAdStatus;
        }
    }

    private void colorView(DebugAdStatus debugAdStatus) {
        setBackgroundColor(getColorForDebugStatus(debugAdStatus));
    }

    /**
     * Any status without its own case, EMPTY included, falls back to light gray.
     */
    private int getColorForDebugStatus(DebugAdStatus debugAdStatus) {
        int color;
        switch (debugAdStatus) {
            case LOAD_FAILED:
                color = Color.RED;
                break;
            case LOADING:
                color = Color.YELLOW;
                break;
            case LOADED:
                color = Color.GREEN;
                break;
            case EMPTY:
            default:
                color = Color.LTGRAY;
                break;
        }
        return color;
    }
}
