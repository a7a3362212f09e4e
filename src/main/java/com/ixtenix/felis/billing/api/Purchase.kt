/*
 * Read-only view of a store purchase: its transaction id, acknowledgement, renewal and state, plus
 * optional verification data with validity and a signed price.
 */
package com.ixtenix.felis.billing.api

interface Purchase {
	val verificationData: PurchaseVerificationData?
	val transactionId: String
	val isAcknowledged: Boolean
	val isAutoRenewing: Boolean
	val state: PurchaseState

	enum class PurchaseState {
		Pending,
		Purchased
	}

	interface PurchaseVerificationData {
		val purchasePrice: PurchasePrice?
		val isValid: Boolean

		interface PurchasePrice {
			val signature: String
			val price: Double
		}
	}
}
