/*
 * Holds a numeric placement ID and a key, built from a loosely typed map.
 */
package com.ixtenix.inventory.navidad.adapters.inmobi.placements

import androidx.annotation.Keep

@Keep
data class InmobiPlacementData(
    val placement: Long,
    val key: String
) {
    companion object {
        /**
         * The placement must arrive as a String: "123" gives 123, missing or non-numeric text
         * gives 0, and a non-String value makes the cast throw.
         */
        fun fromMap(map: Map<String, Any?>): InmobiPlacementData =
            InmobiPlacementData(
                placement = (map["placement"] as String?)?.toLongOrNull() ?: 0,
                key = map["key"] as String? ?: ""
            )
    }
}
