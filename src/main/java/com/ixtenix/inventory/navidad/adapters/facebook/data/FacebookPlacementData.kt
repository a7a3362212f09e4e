package com.ixtenix.inventory.navidad.adapters.facebook.data

import androidx.annotation.Keep

@Keep
data class FacebookPlacementData(
    val placement: String
) {
    companion object {
        /** A missing placement gives an empty id, which the SDK refuses on load. */
        fun fromMap(map: Map<*, *>): FacebookPlacementData =
            FacebookPlacementData(placement = map["placement"] as String? ?: "")
    }
}
