package com.ixtenix.felis.billing.api

import android.app.Activity
import android.content.Context
import android.content.Intent
import billingdata.ProductInfo
import billingdata.PurchaseInfo
import com.ixtenix.felis.MainActivity
import component.Component

interface Billing : Component<Context> {
    fun initialize(activity: MainActivity)

    fun isAvailable(): Boolean

    fun queryProducts(inAppProducts: List<InAppProduct>)

    fun consume(inAppProduct: InAppProduct)

    /**
     * Listeners come in add/remove pairs, so remove with the same instance that was added.
     */
    fun addAvailabilityListener(availabilityListener: OnAvailabilityListener)
    fun removeAvailabilityListener(availabilityListener: OnAvailabilityListener)

    fun addPurchaseListener(purchaseListener: OnPurchaseListener)
    fun removePurchaseListener(purchaseListener: OnPurchaseListener)

    fun addProductsListener(productsListener: OnProductsListener)
    fun removeProductsListener(productsListener: OnProductsListener)

    /**
     * data is nullable because an activity result may arrive without an Intent.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun handleIntent(intent: Intent)

    fun isPaidUser(): Boolean

    fun isSubscriptionCenterAvailable(): Boolean

    fun purchase(
        currentActivity: Activity,
        inAppProduct: InAppProduct,
        developerPayload: String? = null
    ): Boolean

    /**
     * skuId defaults to null, so the subscription center can be opened without naming a product.
     */
    fun openSubscriptionCenter(activity: Activity, skuId: String? = null)

    /**
     * Listener for availability changes
     */
    interface OnAvailabilityListener {
        fun onAvailability(isAvailable: Boolean)
    }

    interface OnProductsListener {
        fun onProducts(inAppProducts: List<ProductInfo>)
    }

    interface OnPurchaseListener {
        fun onPurchase(purchasedSku: PurchaseInfo)
    }
}
