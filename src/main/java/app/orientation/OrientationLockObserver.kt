/*
 * Turns device sensor angles into orientation values for an activity and ties listening to a
 * fragment's lifecycle. startListening must run first. It works out how display rotation relates
 * to the reported configuration and builds the OrientationListener with that flag and the
 * callback. Only then does it register this observer, so onResume and onPause find the listener
 * set and can enable or disable it.
 */
package app.orientation

import android.content.Context
import android.content.res.Configuration
import android.view.Surface.ROTATION_0
import android.view.Surface.ROTATION_180
import android.view.Surface.ROTATION_270
import android.view.Surface.ROTATION_90
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class OrientationLockObserver : DefaultLifecycleObserver {

    /**
     * Read in onResume and onPause; reading it before startListening throws
     * UninitializedPropertyAccessException.
     */
    lateinit var orientationEventListener: OrientationListener

    /**
     * Starts listening [FragmentActivity] orientation changes.
     **/
    fun startListening(
        activity: FragmentActivity,
        lifecycleOwnerFragment: Fragment,
        orientationCallback: OrientationCallback
    ) {
        val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val configuration = activity.resources.configuration
        // Rotation and screen orientation disagree when the device's natural orientation is landscape
        val isOrientationAlignedWithContent = when (wm.defaultDisplay.rotation) {
            ROTATION_0, ROTATION_180
            -> (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            ROTATION_90, ROTATION_270
            -> (configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
            else
            -> false
        }

        orientationEventListener =
            OrientationListener(
                activity,
                this,
                isOrientationAlignedWithContent,
                orientationCallback
            )

        lifecycleOwnerFragment.lifecycle.addObserver(this)
    }

    override fun onResume(owner: LifecycleOwner) {
        orientationEventListener.enable()
    }

    override fun onPause(owner: LifecycleOwner) {
        orientationEventListener.disable()
    }

    // Maps a sensor angle to the device orientation it is close to, or null between the ranges
    internal fun getDeviceOrientation(isOrientationAlignedWithContent: Boolean, degrees: Int): DeviceOrientation? =
        when {
            // Each band spans about 30 degrees around a quarter turn. Angles such as 40 or 200,
            // and negative values, return null. With the flag false, 90 maps to REVERSE_LANDSCAPE
            // and both 0 and 350 map to PORTRAIT.
            degrees in 75..105 ->
                if (isOrientationAlignedWithContent) DeviceOrientation.PORTRAIT else DeviceOrientation.REVERSE_LANDSCAPE
            degrees in 255..285 ->
                if (isOrientationAlignedWithContent) DeviceOrientation.REVERSE_PORTRAIT else DeviceOrientation.LANDSCAPE
            degrees in 0..15 || degrees >= 344 ->
                if (isOrientationAlignedWithContent) DeviceOrientation.LANDSCAPE else DeviceOrientation.PORTRAIT
            degrees in 165..195 ->
                if (isOrientationAlignedWithContent) DeviceOrientation.REVERSE_LANDSCAPE else DeviceOrientation.REVERSE_PORTRAIT
            else -> null
        }

    companion object
}
