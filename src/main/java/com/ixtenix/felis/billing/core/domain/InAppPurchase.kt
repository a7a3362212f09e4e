package com.ixtenix.felis.billing.core.domain

/** A purchase as the store reports it: bought ([purchased]) or still pending. */
data class InAppPurchase(
    val productId: String,
    val purchaseToken: String,
    val orderId: String?,
    val signature: String,
    val purchased: Boolean,
    val isAcknowledged: Boolean,
    val isAutoRenewing: Boolean,
)
