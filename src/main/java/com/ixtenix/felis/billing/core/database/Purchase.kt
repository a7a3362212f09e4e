/*
 * Purchase record as stored and exchanged as JSON; PurchaseJsonAdapter reads and writes it under
 * short keys.
 */
package com.ixtenix.felis.billing.core.database

import billing.store.PurchaseProcessorState
import billing.store.PurchaseState
import com.ixtenix.felis.billing.core.domain.PurchaseVerificationDataImpl
import com.squareup.moshi.JsonClass

/**
 * id is the only parameter with a default, 0L, so a JSON object without "id" still builds a
 * Purchase.
 */
@JsonClass(generateAdapter = true)
data class Purchase(
    val id: Long = 0L,
    val productId: String,
    val transactionId: String?,
    val token: String,
    val payload: String?,
    val processorState: PurchaseProcessorState,
    val verificationState: PurchaseState,
    val verificationData: PurchaseVerificationDataImpl?,
    val isPromotional: Boolean,
    val custom: String?,
    val paymentType: String?,
) {
    companion object
}
