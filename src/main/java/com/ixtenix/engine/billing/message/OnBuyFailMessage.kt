package com.ixtenix.engine.billing.message

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Sent to the engine as _OnBuyFail: the product id under "id", and whether the buy was cancelled.
 */
data class OnBuyFailMessage(
    @get:JsonProperty("id") val productId: String,
    val cancelled: Boolean
)
