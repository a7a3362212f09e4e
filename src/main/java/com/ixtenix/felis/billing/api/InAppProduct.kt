package com.ixtenix.felis.billing.api

import androidx.annotation.Keep

interface InAppProduct {
	val id: String
	val type: InAppProductType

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
