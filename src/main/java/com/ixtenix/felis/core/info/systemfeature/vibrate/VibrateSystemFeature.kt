package com.ixtenix.felis.core.info.systemfeature.vibrate

import com.ixtenix.felis.core.info.systemfeature.SystemFeature

/**
 * Neither overload states a unit or range for intensity. Only the second one sets a length.
 */
interface VibrateSystemFeature : SystemFeature {
    /**
     * Vibrates the device.
     *
     * @param intensity vibrate intensity
     */
    fun vibrate(intensity: Int)

    /**
     * Vibrates the device for the given length.
     *
     * @param intensity vibrate intensity
     * @param length vibrate duration
     */
    fun vibrate(intensity: Int, length: Long)
}
