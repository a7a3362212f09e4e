/*
 * Holds one purchase verification result: an id, a validity flag and optional purchase details.
 */
package com.ixtenix.engine.billing.message

import androidx.annotation.Keep
import mr.m_2

/**
 * Keep prevents code shrinking from removing or renaming this class.
 */
@Keep
data class OnBuyVerificationReceivedMessage(
    val id: String,
    val valid: Boolean,
    @get:m_2("pI") val purchaseInfo: VerificationPurchaseInfoMessage?
)
