/*
 * Carries a Facebook price threshold parsed from a payload map.
 */
package com.ixtenix.inventory.navidad.adapters.facebook.data

import androidx.annotation.Keep

@Keep
data class FacebookPayloadData(
    val priceThreshold: Double = 0.0
) {
    companion object {
        fun fromMap(map: Map<*, *>): FacebookPayloadData {
            // A missing key becomes the string "null", which fails parsing and yields 0.0.
            return FacebookPayloadData(priceThreshold = map["kvtT"].toString().toDoubleOrNull() ?: 0.0)
        }
    }
}
