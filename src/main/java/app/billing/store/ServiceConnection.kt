package app.billing.store

/** The billing core's connection to the store's service (BillingConnector). */
interface ServiceConnection

/** The connection as the billing core's wiring names it. */
typealias ServiceConnectionImpl = BillingConnector
