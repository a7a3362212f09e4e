/*
 * Describes a store item's loaded data: prices, optional introductory price, currency,
 * subscription state and a required pending flag.
 */
package com.ixtenix.engine.billing.message

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OnStoreDataLoadMessage(
    val id: String,
    val formattedIntroductoryPrice: String?,
    val introductoryPrice: Float?,
    val formattedPrice: String,
    val price: Float?,
    val currencyId: String?,
    val subscribed: Boolean?,
    val pending: Boolean
)
