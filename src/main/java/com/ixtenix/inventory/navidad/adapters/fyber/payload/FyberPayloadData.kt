/*
 * Carries a Fyber data-sharing flag parsed from a payload map.
 */
package com.ixtenix.inventory.navidad.adapters.fyber.payload

import androidx.annotation.Keep

@Keep
data class FyberPayloadData(
    val isDataSharingAllowed: Boolean = false
) {
    companion object {
        fun fromMap(map: Map<*, *>): FyberPayloadData {
            // Only "true" in any letter case gives true; a missing key reads "null" and gives
            // false.
            return FyberPayloadData(isDataSharingAllowed = map["aDS"].toString().toBoolean())
        }
    }
}
