package com.ixtenix.inventory.s2s.presenters.interfaces;

import android.app.Activity;

/**
 * Shows one S2S ad that the template returned.
 */
public interface BasePresenter {
    /** Prepares the ad; false when it cannot be shown. */
    boolean loadAd(Activity activity);

    /** Opens the ad's screen; false when it could not. */
    boolean showAd(Activity activity);

    /** The load failed elsewhere; drops what was prepared. */
    void fail();
}
