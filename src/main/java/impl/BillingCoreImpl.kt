package impl

/** The billing core on Google Play Billing, as the billing actions name it. */
typealias BillingCoreImpl = billingimpl.BillingCoreImpl
