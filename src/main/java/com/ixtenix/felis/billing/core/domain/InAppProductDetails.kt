package com.ixtenix.felis.billing.core.domain

import com.ixtenix.felis.billing.api.InAppProduct

/** A product's store details with its type, and the user's purchase of it when one is attached. */
data class InAppProductDetails(
    val productId: String,
    val type: InAppProduct.InAppProductType,
    val isPromotional: Boolean,
    val formattedPrice: String,
    val price: Double?,
    val currencyCode: String?,
    val introductoryPrice: IntroductoryPrice?,
    val title: String,
    val description: String,
    val purchase: InAppPurchase? = null,
)
