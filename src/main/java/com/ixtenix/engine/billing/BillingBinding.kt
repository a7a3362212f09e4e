/*
 * Declares billing operations: checking store and subscription-center availability, starting
 * purchases, loading store data, reporting paid-user status and confirming processed purchases.
 * Starting a purchase has three overloads.
 */
package com.ixtenix.engine.billing

import Ip.d_2

interface BillingBinding {
    fun isStoreAvailable(): Boolean

    fun startBuying(iapId: String)
    fun startBuying(iapId: String, developerPayload: String?)

    fun isSubscriptionCenterAvailable(): Boolean
    fun openSubscriptionCenter(iapId: String?)

    fun startLoadingStoreData(iapIds: String)
    fun startLoadingStoreDataWithType(json: String)

    fun isPaidUser(): Boolean

    fun confirmPurchaseProcessed(iapId: String)

    @d_2
    fun confirmPurchaseProcessed(iapId: String, receipt: String?)

    fun startBuying(
        iapId: String,
        typeId: String?,
        configJson: String?
    )
}
