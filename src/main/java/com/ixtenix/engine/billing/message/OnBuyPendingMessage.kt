/*
 * Reports a purchase left pending, identified only by its id.
 */
package com.ixtenix.engine.billing.message

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OnBuyPendingMessage(
    val id: String
)
