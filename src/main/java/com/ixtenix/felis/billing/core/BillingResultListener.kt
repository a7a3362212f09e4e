package com.ixtenix.felis.billing.core

/**
 * The answer of one store call of the billing core: its value, or the error that ended it.
 */
fun interface BillingResultListener {
    fun onResult(result: Result<Any?>)
}
