/*
 * Maps sensor angles to device orientations, corrected for whether the device is landscape by
 * nature. startListening reads the display rotation and configuration once, builds a
 * SensorOrientationListener around this object and the listener, then registers itself on the
 * owner's lifecycle, where resume enables and pause disables that listener. startListening must
 * run before either callback, since the lateinit field throws if read unset.
 */
package com.ixtenix.felis.ui.orientation

import android.content.Context
import android.content.res.Configuration
import android.view.Surface
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import common.DeviceOrientation

internal class ScreenOrientationSensorImpl : ScreenOrientationSensor, DefaultLifecycleObserver {

    private lateinit var orientationEventListener: SensorOrientationListener

    override fun startListening(
        context: FragmentActivity,
        lifecycleOwner: LifecycleOwner,
        listener: ScreenOrientationSensor.OrientationListener
    ) {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val configuration = context.resources.configuration
        val rotation = windowManager.defaultDisplay.rotation
        // True when the device's natural orientation is landscape
        val isLandscapeRotation = when (rotation) {
            // At a natural rotation the configuration shows the natural orientation directly, e.g.
            // ROTATION_0 with a landscape configuration gives true.
            Surface.ROTATION_0, Surface.ROTATION_180 -> {
                configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            }
            // A quarter turn swaps the two, so portrait here means landscape by nature.
            Surface.ROTATION_90, Surface.ROTATION_270 -> {
                configuration.orientation == Configuration.ORIENTATION_PORTRAIT
            }
            else -> {
                false
            }
        }
        orientationEventListener = SensorOrientationListener(
            context,
            this,
            isLandscapeRotation,
            listener
        )
        // Added last: if the owner is already resumed, addObserver replays onResume at once, which
        // needs the listener built above.
        lifecycleOwner.lifecycle.addObserver(this)
    }

    /**
     * Maps a sensor angle in degrees to a device orientation, or null when the angle lies between the ranges.
     */
    internal fun getDeviceOrientation(isLandscapeRotation: Boolean, orientation: Int): DeviceOrientation? = when {
        // For a portrait-natural device, 90 gives REVERSE_LANDSCAPE and 270 gives LANDSCAPE;
        // angles in the gaps, like 40, and negative angles give null.
        orientation in 75..105 -> if (isLandscapeRotation) DeviceOrientation.PORTRAIT else DeviceOrientation.REVERSE_LANDSCAPE
        orientation in 255..285 -> if (isLandscapeRotation) DeviceOrientation.REVERSE_PORTRAIT else DeviceOrientation.LANDSCAPE
        orientation in 0..15 || orientation >= 344 -> if (isLandscapeRotation) DeviceOrientation.LANDSCAPE else DeviceOrientation.PORTRAIT
        orientation in 165..195 -> if (isLandscapeRotation) DeviceOrientation.REVERSE_LANDSCAPE else DeviceOrientation.REVERSE_PORTRAIT
        else -> null
    }

    override fun onResume(owner: LifecycleOwner) {
        orientationEventListener.enable()
    }

    override fun onPause(owner: LifecycleOwner) {
        orientationEventListener.disable()
    }
}
