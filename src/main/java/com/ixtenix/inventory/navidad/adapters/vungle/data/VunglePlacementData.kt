/*
 * Holds a Vungle app ID and placement string. fromMap reads them from the "appId" and "placement"
 * keys and uses an empty string for a missing key.
 */
package com.ixtenix.inventory.navidad.adapters.vungle.data

import androidx.annotation.Keep

@Keep // Ensures that the class is not obfuscated by ProGuard
data class VunglePlacementData(
    val appId: String,
    val placement: String,
) {
    companion object {
        fun fromMap(data: Map<*, *>): VunglePlacementData {
            // A present value that is not a String makes this cast throw.
            val appId = data["appId"] as String? ?: ""
            val placementId = data["placement"] as String? ?: ""
            return VunglePlacementData(appId, placementId)
        }
    }
}
