package app.billing.store

/** The billing's settings: the app's backend that verifies receipts. */
class BillingConfig(val verificationUrl: String)
