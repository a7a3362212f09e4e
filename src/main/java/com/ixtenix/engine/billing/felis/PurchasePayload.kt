/*
 * Holds a purchase's type id and config JSON, both required strings.
 */
package com.ixtenix.engine.billing.felis

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PurchasePayload(
    val typeId: String,
    val configJson: String,
)
