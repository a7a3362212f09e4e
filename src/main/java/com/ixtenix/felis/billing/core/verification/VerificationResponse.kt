package com.ixtenix.felis.billing.core.verification

/**
 * The backend's answer on a purchase receipt: whether the store knows the purchase, and for a
 * valid one the price paid with the backend's signature over it.
 */
data class VerificationResponse(
    val isValid: Boolean = false,
    val price: Double? = null,
    val signature: String? = null,
)
