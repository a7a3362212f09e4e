/*
 * Holds a data-sharing flag parsed from an untyped payload map.
 */
package com.ixtenix.inventory.navidad.adapters.smaato.payload

import androidx.annotation.Keep

@Keep
data class SmaatoPayloadData(
        val isDataSharingAllowed: Boolean
) {
    companion object {
        /**
         * A missing key becomes "null", so only a value reading "true" in any letter case yields
         * true.
         */
        fun fromMap(map: Map<*, *>) = SmaatoPayloadData(
                isDataSharingAllowed = map["aDS"].toString().toBoolean()
        )
    }
}
