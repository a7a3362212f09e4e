package ads

import billing.BillingManager

internal class AdsBillingGate(private val billing: BillingManager)
