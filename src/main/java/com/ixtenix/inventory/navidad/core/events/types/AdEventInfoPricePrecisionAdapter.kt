/*
 * Moshi converter between ConsentState and its string form.
 */
package com.ixtenix.inventory.navidad.core.events.types

import app.navidad.adapter.ConsentState
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.util.Locale

class AdEventInfoPricePrecisionAdapter {
    @FromJson
    fun fromJson(value: String): ConsentState = ConsentState.findByType(value)

    /**
     * Lowercases with Locale.ROOT so the output does not vary with the device locale.
     */
    @ToJson
    fun toJson(value: ConsentState): String = value.id.lowercase(Locale.ROOT)
}
