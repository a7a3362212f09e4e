/*
 * Watches the device's tilt through the orientation sensor and reports coarse screen orientations
 * to a ScreenOrientation.Listener, pausing and resuming with a lifecycle. startOrientationUpdates
 * first works out whether the device's natural orientation is landscape. It then builds an
 * OrientationListener from that flag and registers this object as the lifecycle observer. onResume
 * enables sensor callbacks and onPause disables them. The listener maps each degree reading to one
 * of four orientations and passes on only changes, so startOrientationUpdates must run before any
 * lifecycle event reaches this object.
 */
package com.ixtenix.felis.ui.orientation

import android.content.Context
import android.content.res.Configuration
import android.hardware.SensorManager
import android.view.OrientationEventListener
import android.view.Surface
import android.view.WindowManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import sdk.framework.core.common.logging.Loggers
import sdk.framework.core.ui.orientation.ScreenOrientation
import sdk.framework.core.ui.orientation.ScreenOrientationLogging

class ScreenOrientationImpl : ScreenOrientation, DefaultLifecycleObserver {
    /**
     * Assigned only in startOrientationUpdates; onPause and onResume read it, so they need that
     * call to have happened first.
     */
    private lateinit var orientationEventListener: OrientationEventListener

    override fun startOrientationUpdates(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        listener: ScreenOrientation.Listener,
    ) {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val configuration = context.resources.configuration
        // True when the device's natural (unrotated) orientation is landscape
        val naturalLandscape = when (windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_0, Surface.ROTATION_180 -> {
                configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            }
            // Example: a display at ROTATION_90 whose configuration says portrait was turned a
            // quarter turn from landscape, so its natural orientation is landscape.
            Surface.ROTATION_90, Surface.ROTATION_270 -> {
                configuration.orientation == Configuration.ORIENTATION_PORTRAIT
            }
            else -> false
        }
        Loggers.getLogger()
        val marker = ScreenOrientationLogging.MARKER

        orientationEventListener = OrientationListener(context, naturalLandscape, listener)
        // Lifecycle observers are brought up to the owner's current state when added, so
        // registering while resumed enables sensor updates at once.
        lifecycleOwner.lifecycle.addObserver(this)
    }

    override fun onPause(owner: LifecycleOwner) {
        orientationEventListener.disable()
    }

    override fun onResume(owner: LifecycleOwner) {
        orientationEventListener.enable()
    }

    private class OrientationListener(
        context: Context,
        private val naturalLandscape: Boolean,
        private val listener: ScreenOrientation.Listener,
    ) : OrientationEventListener(context, SensorManager.SENSOR_DELAY_UI) {
        /**
         * Starting value, so a first reading that maps to Portrait sends no callback.
         */
        private var currentOrientation = ScreenOrientation.Orientation.Portrait

        override fun onOrientationChanged(orientation: Int) {
            // A null result is a reading between the accepted bands or the sensor's unknown value;
            // it is dropped and the last orientation stays in place.
            val newOrientation = orientation.getDeviceOrientation(naturalLandscape) ?: return

            // Only real changes reach the listener, so steady readings inside one band produce a
            // single callback.
            if (currentOrientation != newOrientation) {
                currentOrientation = newOrientation
                listener.onOrientationChanged(newOrientation)
            }
        }

        companion object {
            /**
             * Maps a sensor angle in degrees to an orientation, inverted for natural-landscape
             * devices, and returns null for the bands between the accepted ranges. Example: a
             * reading of 90 gives ReverseLandscape on a natural-portrait device and Portrait on a
             * natural-landscape one. A reading of 40 gives null. The unknown reading of -1 also
             * gives null.
             */
            private fun Int.getDeviceOrientation(naturalLandscape: Boolean): ScreenOrientation.Orientation? =
                when (this) {
                    in 75..105 -> if (naturalLandscape) {
                        ScreenOrientation.Orientation.Portrait
                    } else {
                        ScreenOrientation.Orientation.ReverseLandscape
                    }

                    in 165..195 -> {
                        if (naturalLandscape) {
                            ScreenOrientation.Orientation.ReverseLandscape
                        } else {
                            ScreenOrientation.Orientation.ReversePortrait
                        }
                    }

                    in 255..285 -> if (naturalLandscape) {
                        ScreenOrientation.Orientation.ReversePortrait
                    } else {
                        ScreenOrientation.Orientation.Landscape
                    }

                    in 0..15, in 344..Int.MAX_VALUE -> {
                        if (naturalLandscape) {
                            ScreenOrientation.Orientation.Landscape
                        } else {
                            ScreenOrientation.Orientation.Portrait
                        }
                    }

                    else -> null
                }
        }
    }
}
