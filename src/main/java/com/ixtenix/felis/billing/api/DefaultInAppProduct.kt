package com.ixtenix.felis.billing.api

/**
 * A product as the engine names it: its id and its type.
 */
data class DefaultInAppProduct(
    override val id: String,
    override val type: InAppProduct.InAppProductType
) : InAppProduct
