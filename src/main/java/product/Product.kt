package product

/** A product that the app asks the store for: the Felis billing API's InAppProduct. */
typealias Product = com.ixtenix.felis.billing.api.InAppProduct
