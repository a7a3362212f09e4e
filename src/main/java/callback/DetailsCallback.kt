package callback

/** The answer of a store query for product details. */
typealias DetailsCallback = com.ixtenix.felis.billing.core.BillingResultListener
