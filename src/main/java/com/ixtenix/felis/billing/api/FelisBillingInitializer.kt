/*
 * Hooked into androidx App Startup: create initializes the shared BillingProvider with the context
 * and returns it, and it declares no other initializers as dependencies.
 */
package com.ixtenix.felis.billing.api

import android.content.Context
import androidx.startup.Initializer
import billing.provider.BillingProvider

class FelisBillingInitializer : Initializer<BillingProvider> {
    override fun create(context: Context): BillingProvider =
        BillingProvider.apply { initialize(context) }

    override fun dependencies() = emptyList<Class<out Initializer<*>>>()
}
