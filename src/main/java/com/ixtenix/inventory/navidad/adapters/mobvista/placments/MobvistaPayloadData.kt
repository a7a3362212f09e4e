/*
 * Holds Mobvista payload settings read from an untyped map.
 */
package com.ixtenix.inventory.navidad.adapters.mobvista.placments

import androidx.annotation.Keep

@Keep
data class MobvistaPayloadData(
    val priceThreshold: Double,
    val disableAdaptiveBanners: Boolean? = false
) {

    companion object {
        /**
         * A missing key gives "null", so the price becomes 0.0; the flag is null unless the value
         * is exactly "true" or "false".
         */
        fun fromMap(data: Map<*, *>): MobvistaPayloadData {
            return MobvistaPayloadData(
                data["kvtT"].toString().toDoubleOrNull() ?: 0.0,
                data["dAB"].toString().toBooleanStrictOrNull()
            )
        }
    }
}
