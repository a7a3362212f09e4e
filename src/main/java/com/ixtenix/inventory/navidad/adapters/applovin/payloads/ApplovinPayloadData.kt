/*
 * Parses AppLovin settings from a loosely typed map, turning each value into a string before
 * parsing it, so numbers and numeric strings both work.
 */
package com.ixtenix.inventory.navidad.adapters.applovin.payloads

import androidx.annotation.Keep

@Keep
data class ApplovinPayloadData(
    var adRequestTimeoutSeconds: Int,
    var maxCap: Int,
    val disableAdaptiveBanners: Boolean? = false
) {
    companion object {
        private const val timeoutSecondsDefault = 10

        /**
         * A null map counts as empty; an adRequestTimeout of "abc" gives 10, and a dAB other than
         * exactly "true" or "false" gives null, not false.
         */
        fun fromMap(map: Map<String, Any?>?): ApplovinPayloadData {
            val settingsMap = map ?: emptyMap()
            return ApplovinPayloadData(
                adRequestTimeoutSeconds = settingsMap["adRequestTimeout"]
                    ?.toString()
                    ?.toIntOrNull() ?: timeoutSecondsDefault,
                maxCap = settingsMap["maxCap"]?.toString()?.toIntOrNull() ?: 0,
                disableAdaptiveBanners = settingsMap["dAB"]?.toString()?.toBooleanStrictOrNull()
            )
        }
    }
}
