/*
 * Holds the price threshold that fromMap reads from an untyped map.
 */
package com.ixtenix.inventory.navidad.adapters.amazon.payloads

import androidx.annotation.Keep

@Keep
data class AmazonHbPayloadData(val priceThreshold: Double) {
    companion object {
        fun fromMap(data: Map<*, *>): AmazonHbPayloadData {
            // A missing key becomes the string "null". That, like any other non-numeric value,
            // falls back to 0.0.
            val priceThreshold = data["kvtT"].toString().toDoubleOrNull() ?: 0.0
            return AmazonHbPayloadData(priceThreshold)
        }
    }
}
