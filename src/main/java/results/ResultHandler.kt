package results

/** A listener for the products that the store loaded: the Felis billing API's. */
typealias ResultHandler = com.ixtenix.felis.billing.api.Billing.ProductsLoadedListener
