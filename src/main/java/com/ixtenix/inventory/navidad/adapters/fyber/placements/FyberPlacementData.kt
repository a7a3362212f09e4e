/*
 * Holds the app and slot identifiers for one placement, built from a loosely typed map.
 */
package com.ixtenix.inventory.navidad.adapters.fyber.placements

import androidx.annotation.Keep

@Keep
data class FyberPlacementData(
    val appId: String,
    val slotId: String
) {
    companion object {
        /**
         * Any value type is turned into text with toString, so a missing or null key becomes
         * "null".
         */
        fun fromMap(map: Map<String, Any?>) =
            FyberPlacementData(
                appId = map["appId"].toString(),
                slotId = map["slotId"].toString()
            )
    }
}
