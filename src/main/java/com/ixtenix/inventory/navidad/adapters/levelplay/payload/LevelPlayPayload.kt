/*
 * Holds a nullable LevelPlay adaptive-banner flag that defaults to false.
 */
package com.ixtenix.inventory.navidad.adapters.levelplay.payload

import androidx.annotation.Keep

@Keep
data class LevelPlayPayload(val disableAdaptiveBanners: Boolean? = false) {
    companion object
}
