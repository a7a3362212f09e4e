/*
 * Reads a numeric price threshold out of an optional payload map.
 */
package com.ixtenix.inventory.navidad.adapters.vungle.data

import androidx.annotation.Keep

@Keep
internal data class VunglePayloadData(val priceThreshold: Double) {

    companion object {
        fun fromMap(payload: Map<String, Any?>?): VunglePayloadData {
            // A null map, a missing key or non-numeric text all give 0.0, while "1.5" gives 1.5.
            val priceThreshold = payload?.get("kvtT")
                ?.let { it.toString().toDoubleOrNull() }
                ?: 0.0

            return VunglePayloadData(priceThreshold)
        }
    }
}
