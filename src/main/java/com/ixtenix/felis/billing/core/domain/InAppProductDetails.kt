package com.ixtenix.felis.billing.core.domain

import com.ixtenix.felis.billing.api.InAppProduct

/**
 * A product's details as the store gives them; [storeDetails] is the store's own object, which
 * its purchase screen needs.
 */
data class InAppProductDetails(
    val productId: String,
    val type: InAppProduct.InAppProductType,
    val formattedPrice: String,
    val price: Double?,
    val currency: String?,
    val formattedIntroductoryPrice: String?,
    val introductoryPrice: Double?,
    val storeDetails: Any?,
)
