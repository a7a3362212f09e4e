/*
 * Holds the publisher ID and security token for one placement, built from a loosely typed map.
 */
package com.ixtenix.inventory.navidad.adapters.dorlebex.data

import androidx.annotation.Keep

@Keep
data class DorlebexPlacementData(
    val publisherId: String,
    val securityToken: String
) {
    companion object {
        /**
         * A missing or null key becomes an empty string, and a non-String value makes the cast
         * throw.
         */
        fun fromMap(map: Map<String, Any?>) =
            DorlebexPlacementData(
                publisherId = map["publisherId"] as String? ?: "",
                securityToken = map["securityToken"] as String? ?: ""
            )
    }
}
