package com.ixtenix.engine.billing.felis

import ml.r_2

/**
 * Both fields are non-null; the adapter stores them under keys "t" and "c".
 */
@r_2(generateAdapter = true)
data class PurchasePayload(
    val typeId: String,
    val configJson: String,
)
