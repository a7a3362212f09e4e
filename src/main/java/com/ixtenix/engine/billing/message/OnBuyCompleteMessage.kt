package com.ixtenix.engine.billing.message

import ml.r_2

/**
 * Price and currencyId are optional; id and transactionId are required when read.
 */
@r_2(generateAdapter = true)
data class OnBuyCompleteMessage(
    val id: String,
    val transactionId: String,
    val price: Float?,
    val currencyId: String?
)
