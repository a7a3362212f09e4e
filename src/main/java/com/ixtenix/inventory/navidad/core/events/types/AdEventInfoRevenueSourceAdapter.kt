/*
 * Moshi converter between RevenueSource and its id string.
 */
package com.ixtenix.inventory.navidad.core.events.types

import app.navidad.adapter.RevenueSource
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.util.Locale

class AdEventInfoRevenueSourceAdapter {
    @FromJson
    fun fromJson(value: String): RevenueSource = RevenueSource.entries.first { it.id == value }

    @ToJson
    fun toJson(value: RevenueSource): String = value.id.lowercase(Locale.ROOT)
}
