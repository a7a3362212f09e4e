/*
 * Groups the billing calls into listener registration, purchase flows, product data, activity
 * forwarding and paid-user queries. The typealiases below give the billing API's types the names
 * used here.
 */
package api

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import component.Component
import results.ResultHandler

/**
 * The billing core's own interface (app.billing.store.BillingCore): products, one purchase at a
 * time, restore, consumption and the paid-user state.
 */
interface BillingManager : Component<Context> {
    fun isAvailable(): Boolean

    fun addPaidUserListener(listener: ConnectionListenerItem)
    fun removePaidUserListener(listener: ConnectionListenerItem)
    fun addPurchaseListener(listener: PurchaseListener)
    fun removePurchaseListener(listener: PurchaseListener)
    fun addProductListener(listener: ResultHandler)
    fun removeProductListener(listener: ResultHandler)

    /**
     * Both purchase calls return a Boolean; purchase takes a product object and purchaseProduct
     * takes only its id.
     */
    fun purchase(activity: FragmentActivity, product: Product, payload: String?): Boolean
    fun purchaseProduct(activity: FragmentActivity, productId: String, payload: String?): Boolean
    fun restorePurchases(activity: FragmentActivity, payload: String?)
    fun refreshProducts(products: List<Product>)
    fun getProductDetails(productId: String): ProductInfo?
    fun consumeProduct(product: Product)

    /**
     * Hooks for the hosting activity's new intents and results, and for binding the activity in
     * use.
     */
    fun onNewIntent(intent: Intent?)
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    fun bindActivity(activity: FragmentActivity)

    /**
     * Two separate paid-user checks: being paid, and having that state active.
     */
    fun isPaidUser(): Boolean
    fun isPaidUserActive(): Boolean
}

// The same things as the Felis billing API names them.
typealias Product = com.ixtenix.felis.billing.api.InAppProduct
typealias ProductInfo = com.ixtenix.felis.billing.api.StoreProduct
typealias PurchaseListener = com.ixtenix.felis.billing.api.Billing.PurchaseUpdateListener
typealias ConnectionListenerItem = billing.ConnectionListenerItem
