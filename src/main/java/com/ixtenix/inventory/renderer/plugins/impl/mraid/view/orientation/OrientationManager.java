/*
 * Decides and applies an Activity's requested orientation from ad-supplied properties, and
 * restores the orientation the Activity had before the first lock. Construction registers an
 * orientation broadcast receiver that forwards to the given listener, and cleanup unregisters it,
 * so the two must be paired. Callers set properties with setOrientationProperties.
 * applyOrientation then either locks, to the forced value or to the current screen orientation, or
 * calls unApplyOrientation when change is allowed and nothing is forced. Every lock first passes
 * isForceOrientationAllowed, which consults the app-level flag and the Activity's manifest entry.
 */
package com.ixtenix.inventory.renderer.plugins.impl.mraid.view.orientation;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.Surface;

import com.ixtenix.inventory.renderer.plugins.impl.mraid.constants.Orientation;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.error.MraidException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrientationManager {

    private static final Logger log = LoggerFactory.getLogger("O7InvRen");
    /**
     * Requested orientation saved before the first lock; null means nothing has been locked since
     * the last restore.
     */
    private Integer originalActivityOrientation;
    private MraidOrientationBroadcastReceiver mraidOrientationBroadcastReceiver;
    /**
     * By default the orientation follows the device until properties say otherwise.
     */
    private boolean isOrientationChangeAllowed = true;
    private Orientation forceOrientation = Orientation.NONE;
    private boolean isOrientationChangeAllowedFromApp;

    public OrientationManager(Context context, boolean isOrientationChangeAllowedFromApp, MraidOrientationChangedListener mraidOrientationChangedListener) {
        this.isOrientationChangeAllowedFromApp = isOrientationChangeAllowedFromApp;
        mraidOrientationBroadcastReceiver = new MraidOrientationBroadcastReceiver(mraidOrientationChangedListener);
        mraidOrientationBroadcastReceiver.register(context);
    }

    private int getScreenOrientation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int orientation = activity.getResources().getConfiguration().orientation;
        return getScreenOrientationFromRotationAndOrientation(rotation, orientation);
    }

    /**
     * Maps the configuration orientation plus the display rotation to an ActivityInfo constant.
     * Portrait with ROTATION_90 or ROTATION_180 gives reverse portrait, and landscape with
     * ROTATION_180 or ROTATION_270 gives reverse landscape. For example, landscape at ROTATION_270
     * returns SCREEN_ORIENTATION_REVERSE_LANDSCAPE. Any other configuration value falls back to
     * portrait.
     */
    private int getScreenOrientationFromRotationAndOrientation(int rotation, int orientation) {
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            return (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_180) ?
                   ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT :
                   ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            return (rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270) ?
                   ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE :
                   ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

        } else {
            log.debug("Unknown screen orientation. Defaulting to portrait.");
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }

    private void lockOrientation(final Activity activity, int orientation) throws MraidException {
        // The check uses the forceOrientation field, not the orientation argument. When locking to
        // the current orientation the field is NONE, so only the app-level flag and a non-null
        // activity decide.
        if (activity == null || !isForceOrientationAllowed(activity, forceOrientation)) {
            throw new MraidException("Can't lock orientation to " + forceOrientation.name());
        }
        // Only the first lock records the original, so consecutive locks still restore to what the
        // Activity had before any of them.
        if (originalActivityOrientation == null) {
            originalActivityOrientation = activity.getRequestedOrientation();
        }
        activity.setRequestedOrientation(orientation);
    }



    //------------------------------------------------------------
    // public interface
    //------------------------------------------------------------
    public void applyOrientation(Activity activity) throws MraidException {
        if (forceOrientation == Orientation.NONE) {
            if (isOrientationChangeAllowed) {
                unApplyOrientation(activity);
            } else {
                // Checked here because getScreenOrientation dereferences the activity before
                // lockOrientation's own null check could run.
                if (activity == null) {
                    throw new MraidException("Activity null while applying orientation.");
                }
                lockOrientation(activity, getScreenOrientation(activity));
            }
        } else {
            // A null activity reaches lockOrientation and is rejected there with an
            // MraidException.
            lockOrientation(activity, forceOrientation.orientation);
        }
    }

    public void cleanup() {
        mraidOrientationBroadcastReceiver.unregister();
    }

    /**
     * Returns false when the app disallows changes, true for NONE, and false for a null activity
     * or an unresolvable component. A manifest with a fixed screenOrientation allows only that
     * exact value. An unspecified one allows any value only if the activity declares both
     * orientation and screenSize config changes, so that rotating does not restart it.
     */
    public boolean isForceOrientationAllowed(final Activity activity, Orientation orientationToSet) {
        if (!isOrientationChangeAllowedFromApp) {
            return false;
        }

        if (orientationToSet == Orientation.NONE) {
            return true;
        }

        if (activity == null) {
            return false;
        }

        ActivityInfo activityInfo;
        try {
            activityInfo = activity.getPackageManager().getActivityInfo(new ComponentName(activity, activity.getClass()), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        int screenOrientation = activityInfo.screenOrientation;
        if (screenOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            return screenOrientation == orientationToSet.orientation;
        }

        boolean orientationChangeHandled = (activityInfo.configChanges & ActivityInfo.CONFIG_ORIENTATION) != 0;
        boolean screenSizeChangeHandled = (activityInfo.configChanges & ActivityInfo.CONFIG_SCREEN_SIZE) != 0;
        return orientationChangeHandled && screenSizeChangeHandled;
    }

    public void setOrientationProperties(boolean orientationChangeAllowed, Orientation forceOrientation) {
        this.isOrientationChangeAllowed = orientationChangeAllowed;
        this.forceOrientation = forceOrientation;
    }

    public void unApplyOrientation(Activity activity) {
        if (activity != null && originalActivityOrientation != null) {
            activity.setRequestedOrientation(originalActivityOrientation);
        }
        // Cleared even when the activity is null, so the next lock captures a fresh original.
        originalActivityOrientation = null;
    }
}
