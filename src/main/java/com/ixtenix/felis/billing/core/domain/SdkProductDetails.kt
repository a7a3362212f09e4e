package com.ixtenix.felis.billing.core.domain

/**
 * A product's details as the store's SDK gives them; [storeDetails] is the SDK's own object,
 * which its purchase screen needs.
 */
data class SdkProductDetails(
    val productId: String,
    val formattedPrice: String,
    val price: Double?,
    val currencyCode: String?,
    val introductoryPrice: IntroductoryPrice?,
    val title: String,
    val description: String,
    val storeDetails: Any?,
)

/** A subscription's first, cheaper price: as shown and as an amount. */
data class IntroductoryPrice(val formatted: String, val amount: Double)
