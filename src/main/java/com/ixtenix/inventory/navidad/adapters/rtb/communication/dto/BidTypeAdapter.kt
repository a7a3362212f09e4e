/*
 * Moshi adapter that converts a BidType to and from its JSON string form once it is added to a
 * Moshi builder.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import bidding.BidType
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class BidTypeAdapter {
    // Unknown values fall back to MRAID
    @FromJson
    fun fromJson(value: String): BidType {
        // Entries are matched on their value with case ignored, so "Video" matches a value of
        // "VIDEO".
        return BidType.all.firstOrNull { it.value.equals(value, true) } ?: BidType.MRAID
    }

    @ToJson
    fun toJson(value: BidType) = value.name
}
