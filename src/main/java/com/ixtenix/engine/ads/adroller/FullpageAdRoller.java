/*
 * Contract for starting full-page ad loading against a given activity.
 */
package com.ixtenix.engine.ads.adroller;

import android.app.Activity;

public interface FullpageAdRoller {

    void rollAds(Activity activity);

}
