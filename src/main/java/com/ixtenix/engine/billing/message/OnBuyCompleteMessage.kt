/*
 * Reports a completed purchase; price and currency may be absent.
 */
package com.ixtenix.engine.billing.message

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OnBuyCompleteMessage(
    val id: String,
    val transactionId: String,
    val price: Float?,
    val currencyId: String?
)
