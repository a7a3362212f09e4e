/*
 * Event payload describing one ad's revenue and pricing, with only the selector, request id and
 * type required.
 */
package com.ixtenix.inventory.navidad.core.events.types

import app.navidad.adapter.AdEventType
import app.navidad.adapter.ConsentState
import app.navidad.adapter.RevenueSource
import app.navidad.adapter.RevenueSourcePrecision
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AdInfoEventData(
    val adSelectorId: String,
    val requestId: Long,
    val revenuePartner: String? = null,
    val revenueSource: RevenueSource? = null,
    @Transient val revenueSourcePrecision: RevenueSourcePrecision = RevenueSourcePrecision.PARTNER_UNKNOWN,
    val priceCurrency: String? = null,
    val pricePrecision: ConsentState? = null,
    val price: String? = null,
    val type: AdEventType,
    val lifetimeRevenue: String? = null,
    val sequence: Int? = null,
)
