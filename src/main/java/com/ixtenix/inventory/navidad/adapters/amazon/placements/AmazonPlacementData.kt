/*
 * Holds an Amazon placement's app key and slot UUID; fromMap puts an empty string for a missing or
 * null entry.
 */
package com.ixtenix.inventory.navidad.adapters.amazon.placements

import androidx.annotation.Keep

@Keep
data class AmazonPlacementData(var appKey: String, var apsSlotUuid: String) {

    companion object {
        /**
         * A present value that is not a String makes the cast throw ClassCastException.
         */
        fun fromMap(map: Map<*, *>): AmazonPlacementData {
            return AmazonPlacementData(
                map["appKey"] as String? ?: "",
                map["apsSlotUuid"] as String? ?: "",
            )
        }
    }
}
