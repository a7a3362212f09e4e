/*
 * Moshi converter for AdEventType; writing ignores the value and emits "impression_event".
 */
package com.ixtenix.inventory.navidad.core.events.types

import app.navidad.adapter.AdEventType
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.util.Locale

class AdEventInfoTypeAdapter {
    @FromJson
    fun fromJson(value: String): AdEventType {
        // Input equal to "impression_event" yields the first declared entry; any other input
        // yields IMPRESSION_EVENT.
        return AdEventType.entries.firstOrNull() { "impression_event" == value } ?: AdEventType.IMPRESSION_EVENT
    }

    @ToJson
    fun toJson(value: AdEventType): String = "impression_event".lowercase(Locale.ROOT)
}
