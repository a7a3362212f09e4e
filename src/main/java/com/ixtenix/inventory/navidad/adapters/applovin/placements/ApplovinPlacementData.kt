/*
 * Describes one placement by zone id, SDK key and caching flag, and builds it from an untyped
 * key-value map.
 */
package com.ixtenix.inventory.navidad.adapters.applovin.placements

import androidx.annotation.Keep

@Keep
data class ApplovinPlacementData(
    var zoneId: String,
    var sdkKey: String,
    var caching: Boolean,
) {
    companion object MapFactory {
        @Suppress("UNCHECKED_CAST")
        fun fromMap(map: Map<String, Any?>): ApplovinPlacementData {
            // A missing key becomes an empty string or false, and caching is true only when its
            // value is the string "1".
            return ApplovinPlacementData(
                (map["zoneId"] as String?) ?: "",
                (map["sdkKey"] as String?) ?: "",
                (map["caching"] as String?)?.equals("1") ?: false,
            )
        }
    }
}
