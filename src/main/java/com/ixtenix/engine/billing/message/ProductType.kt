package com.ixtenix.engine.billing.message

/**
 * The product types the engine names in startLoadingStoreDataWithType.
 */
enum class ProductType {
    CONSUMABLE,
    NON_CONSUMABLE,
    SUBSCRIPTION
}
