package com.ixtenix.engine.billing.message

import ml.r_2

/**
 * Carries only id, which is required when read from JSON.
 */
@r_2(generateAdapter = true)
data class OnBuyPendingMessage(
    val id: String
)
