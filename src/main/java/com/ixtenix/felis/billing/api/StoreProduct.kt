package com.ixtenix.felis.billing.api

/**
 * A product as the store describes it, with the user's purchase of it when one exists.
 */
interface StoreProduct : InAppProduct {
    val formattedPrice: String
    val price: Double?
    val formattedIntroductoryPrice: String?
    val introductoryPrice: Double?
    val currency: String?
    val purchase: Purchase?
}
