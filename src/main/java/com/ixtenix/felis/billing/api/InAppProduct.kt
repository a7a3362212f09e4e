package com.ixtenix.felis.billing.api

import androidx.annotation.Keep

interface InAppProduct {
	val id: String
	val type: InAppProductType

	/** A promotional product (none that the engine names is). */
	fun isPromotional(): Boolean = false

	/**
	 * Keep stops shrinking tools from renaming these constants.
	 */
	@Keep
	enum class InAppProductType {
		Consumable,
		NonConsumable,
		Subscription
	}
}
