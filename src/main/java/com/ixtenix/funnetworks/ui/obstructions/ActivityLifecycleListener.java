/*
 * Forwards pause and resume of every activity to DisplayObstructionsHelper, which drops the
 * display listener on pause and decides again on resume whether one is needed.
 */
package com.ixtenix.funnetworks.ui.obstructions;

import android.app.Activity;

import com.ixtenix.funnetworks.ui.event.SimpleActivityLifecycleCallbacks;

class ActivityLifecycleListener extends SimpleActivityLifecycleCallbacks {
    @Override
    public void onActivityPaused(Activity activity) {
        DisplayObstructionsHelper.onActivityPause(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        DisplayObstructionsHelper.onActivityResume(activity);
    }
}
