/*
 * Declares the billing contract as a Component over Context: product queries, purchase and
 * consumption, paid-user state and subscription center access. Changes are pushed through three
 * listener types, each with paired add and remove methods so callers can unregister. The caller
 * forwards activity results and incoming intents in.
 */
package com.ixtenix.felis.billing.api

import android.app.Activity
import android.content.Context
import android.content.Intent
import component.Component
import purchases.PurchaseUpdate

interface Billing : Component<Context> {
    fun isAvailable(): Boolean

    fun queryProducts(inAppProducts: List<InAppProduct>)

    fun consumePurchase(inAppProduct: InAppProduct)

    fun addPaidUserChangedListener(listener: PaidUserChangedListener)
    fun removePaidUserChangedListener(listener: PaidUserChangedListener)

    fun addPurchaseUpdateListener(listener: PurchaseUpdateListener)
    fun removePurchaseUpdateListener(listener: PurchaseUpdateListener)

    fun addProductsLoadedListener(listener: ProductsLoadedListener)
    fun removeProductsLoadedListener(listener: ProductsLoadedListener)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun handleIntent(intent: Intent)

    fun isPaidUser(): Boolean

    fun isSubscriptionCenterAvailable(): Boolean

    /**
     * The optional payload defaults to null, and the call returns a Boolean.
     */
    fun purchase(
        activity: Activity,
        product: InAppProduct,
        payload: String? = null
    ): Boolean

    /**
     * skuId defaults to null, so callers can open the center without naming a product.
     */
    fun openSubscriptionCenter(activity: Activity, skuId: String? = null)

    /**
     * Listener for paid-user changes
     */
    interface PaidUserChangedListener {
        fun onPaidUserChanged(paid: Boolean)
    }

    interface ProductsLoadedListener {
        fun onProductsLoaded(products: List<StoreProduct>)
    }

    interface PurchaseUpdateListener {
        fun onPurchaseUpdated(update: PurchaseUpdate)
    }
}
