/*
 * Connects a Billing store to the game engine: engine calls become store queries, purchases and
 * consumes, and store callbacks come back as JSON messages sent to one engine receiver. Being a
 * lifecycle observer, it adds its three store listeners in onCreate and removes them in onDestroy.
 * Work runs in singleScope, and two lists locked on themselves hold the shared state:
 * inAppProducts is set when loading starts, and storeProducts is replaced whenever the store
 * reports loaded data. A purchase reads its price from storeProducts for the anti-addiction check,
 * so buying before store data has loaded checks an amount of 0.0.
 */
package com.ixtenix.engine.billing.felis

import analytics.Analytics
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import android.app.Activity
import antiaddiction.AntiAddictionService
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializationFeature
import com.ixtenix.engine.billing.BillingBinding
import com.ixtenix.engine.billing.message.OnBuyCompleteMessage
import com.ixtenix.engine.billing.message.OnBuyFailMessage
import com.ixtenix.engine.billing.message.OnBuyPendingMessage
import com.ixtenix.engine.billing.message.OnStoreDataLoadMessage
import com.ixtenix.engine.billing.message.Product
import com.ixtenix.engine.billing.message.ProductType
import com.ixtenix.felis.billing.api.Billing
import com.ixtenix.felis.billing.api.DefaultInAppProduct
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.Purchase
import com.ixtenix.felis.billing.api.StoreProduct
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import errors.ErrorSeverity
import events.PurchaseEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.LoggerFactory2
import app.engine.EngineMessenger
import products.InAppProductFactory
import api.PurchaseFailure as PurchaseFailReason
import purchases.PurchaseUpdate

private typealias StoreProductsListener = Billing.ProductsLoadedListener
private typealias StoreInAppPurchaseListener = Billing.PurchaseUpdateListener
private typealias StorePurchaseListener = Billing.PaidUserChangedListener

class FelisBillingBinding(
    lifecycle: Lifecycle,
    val activity: Activity,
    private val singleScope: CoroutineScope,
    private val billing: Billing,
    private val engineMessenger: EngineMessenger,
    private val analytics: Analytics,
    private val antiAddiction: AntiAddictionService,
    private val mainDispatcher: CoroutineDispatcher,
) : BillingBinding, DefaultLifecycleObserver {

    /**
     * Adding the observer here means onCreate, and so listener registration, runs once the
     * lifecycle reaches CREATED; a lifecycle already past that state replays the event on add.
     */
    init {
        lifecycle.addObserver(this)
    }

    /**
     * Always replaced as a whole under a lock on the list itself, because it is written and read
     * from coroutines in singleScope.
     */
    private val inAppProducts = ArrayList<InAppProduct>()
    /**
     * Last product data reported by the store, read by startBuying for the price passed to the
     * anti-addiction checks.
     */
    private val storeProducts = ArrayList<StoreProduct>()

    /**
     * With FAIL_ON_EMPTY_BEANS off, an object with no serializable properties is written as {}
     * instead of throwing.
     */
    private val mapper by lazy {
        ObjectMapper().apply {
            setConfig(serializationConfig.without(SerializationFeature.FAIL_ON_EMPTY_BEANS))
        }
    }

    private val productsLoadedListener = ProductsLoadedListener()

    /**
     * The engine receives the flag as the text "true" or "false".
     */
    private val paidUserChangedListener = object : StorePurchaseListener {
        override fun onPaidUserChanged(paid: Boolean) {
            singleScope.launch {
                engineMessenger.sendMessage(MESSAGE_RECEIVER, MESSAGE_PAID_USER, paid.toString())
            }
        }
    }

    private val purchaseUpdateListener = object : StoreInAppPurchaseListener {
        override fun onPurchaseUpdated(update: PurchaseUpdate) {
            singleScope.launch {
                // Pending, Failed and Complete each send one engine message, while Verified only
                // reports analytics and sends nothing to the engine.
                when (update) {
                    is PurchaseUpdate.Pending -> onPurchasePending(
                        productId = update.product.id
                    )
                    is PurchaseUpdate.Failed -> onPurchaseFail(
                        update = update
                    )
                    is PurchaseUpdate.Complete -> onPurchaseComplete(
                        product = update.storeProduct
                    )
                    is PurchaseUpdate.Verified -> trackPurchase(
                        productId = update.product.id,
                        purchase = update.purchase
                    )
                    else -> {
                        // Any other update subtype is logged and dropped.
                        LoggerFactory2.getLogger().warn("Unsupported: $update")
                    }
                }
            }
        }
    }

    override fun isStoreAvailable(): Boolean {
        return billing.isAvailable()
    }

    override fun isSubscriptionCenterAvailable(): Boolean {
        return billing.isSubscriptionCenterAvailable()
    }

    override fun isPaidUser(): Boolean {
        return billing.isPaidUser()
    }

    override fun openSubscriptionCenter(productId: String?) {
        billing.openSubscriptionCenter(activity, productId)
    }

    override fun onCreate(owner: LifecycleOwner) {
        billing.addProductsLoadedListener(productsLoadedListener)
        billing.addPurchaseUpdateListener(purchaseUpdateListener)
        billing.addPaidUserChangedListener(paidUserChangedListener)
    }

    /**
     * Removes the same instances added in onCreate, so no store callback reaches this object after
     * destroy.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        billing.removeProductsLoadedListener(productsLoadedListener)
        billing.removePurchaseUpdateListener(purchaseUpdateListener)
        billing.removePaidUserChangedListener(paidUserChangedListener)
    }

    /**
     * Starts loading store data for the given iaps.
     * The loaded data is sent back as [OnStoreDataLoadMessage].
     *
     * @param iapIds Comma separated iaps
     */
    override fun startLoadingStoreData(iapIds: String) {
        singleScope.launch {
            // Ids are split on commas without trimming, so "a, b" gives the ids "a" and " b".
            val inAppProducts = iapIds.split(",").map { iap ->
                InAppProductFactory.create(iap)
            }
            // Stored before the query so that later getInAppProduct lookups find these products
            // and not fresh factory ones.
            setInAppProducts(inAppProducts)
            billing.queryProducts(inAppProducts)
        }
    }

    override fun startLoadingStoreDataWithType(json: String) {
        singleScope.launch {
            val result = kotlin.runCatching {
                // The input must be a JSON array of Product objects; a parse error is caught by
                // runCatching and only logged below.
                mapper.readValue(json, object : TypeReference<List<Product>>() {})
            }
            if (result.isSuccess) {
                val products = result.getOrThrow().map {
                    DefaultInAppProduct(
                        it.id,
                        when (it.type) {
                            ProductType.CONSUMABLE -> InAppProduct.InAppProductType.Consumable
                            ProductType.NON_CONSUMABLE -> InAppProduct.InAppProductType.NonConsumable
                            ProductType.SUBSCRIPTION -> InAppProduct.InAppProductType.Subscription
                            else -> error("invalid product type")
                        }
                    )
                }
                setInAppProducts(products)
                billing.queryProducts(products)
            }
            if (result.isFailure) {
                LoggerFactory2.getLogger().warn("StartLoadingStoreDataWithType failed", result.exceptionOrNull())
            }
        }
    }

    /**
     * Starts the buying process for the iap.
     * Before buying, the anti addiction service checks whether the user may buy.
     * Callback can be [OnBuyCompleteMessage] or [OnBuyFailMessage].
     *
     * @param iapId product id
     */
    override fun startBuying(iapId: String) {
        startBuying(iapId, null)
    }

    override fun startBuying(iapId: String, payloadKey: String?, payloadValue: String?) {
        singleScope.launch {
            // A payload is sent only when both key and value are present; it is serialized to JSON
            // and handed to the string overload, which launches its own coroutine.
            val payload = if (payloadKey != null && payloadValue != null) {
                PurchasePayload(payloadKey, payloadValue)
            } else {
                null
            }

            val payloadJson = payload?.let { toJson(it) }
            startBuying(iapId, payloadJson)
        }
    }

    override fun startBuying(iapId: String, payload: String?) {
        singleScope.launch {
            // Falls back to a factory-made product when the id was never loaded.
            val inAppProduct: InAppProduct = getInAppProduct(iapId)
            // A product that is missing or has a null price gives an amount of 0.0.
            val amount: Double = synchronized(storeProducts) {
                storeProducts
                    .firstOrNull { currentProduct -> currentProduct.id == iapId }
                    ?.price
            } ?: 0.0

            val isPurchaseLimit = antiAddiction.checkPurchaseLimit(amount)
            val isSpendingLimit = antiAddiction.checkSpendingLimit(amount)
            // Both checks always run; either one blocks the purchase, and isSpendingLimit also
            // tells the dialog which limit was hit.
            val blocked = isPurchaseLimit || isSpendingLimit
            if (blocked) {
                LoggerFactory2.getLogger().warn(
                    "Cannot purchase product $iapId, blocked by anti addiction service, amount: $amount"
                )
                // The engine sees a failure with cancelled set to true, the same as a user
                // cancellation.
                onPurchaseFail(PurchaseUpdate.Failed(inAppProduct, PurchaseFailReason.Cancelled))
                // The dialog is shown on the main dispatcher, since singleScope is not assumed to
                // run there.
                withContext(mainDispatcher) {
                    antiAddiction.showPurchaseDialog(activity as FragmentActivity, isSpendingLimit, iapId)
                }
            } else {
                FelisErrorReporting.reportBreadcrumbWithMetadata(
                    "startBuying",
                    mapOf("iapId" to iapId),
                    ErrorSeverity.Manual
                )
                // The outcome comes back through purchaseUpdateListener, not from this call.
                billing.purchase(activity = activity, product = inAppProduct, payload = payload)
            }
        }
    }

    /**
     * Consumes the purchase of the iap.
     *
     * @param iapId product id
     */
    override fun confirmPurchaseProcessed(iapId: String) {
        singleScope.launch {
            FelisErrorReporting.reportBreadcrumbWithMetadata(
                "confirmPurchaseProcessed",
                mapOf("iapId" to iapId),
                ErrorSeverity.Manual
            )
            billing.consumePurchase(getInAppProduct(iapId))
        }
    }

    /**
     * The extra value is ignored.
     */
    override fun confirmPurchaseProcessed(iapId: String, extra: String?) {
        confirmPurchaseProcessed(iapId)
    }

    /**
     * These overrides only call the default no-op methods of DefaultLifecycleObserver.
     */
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    private inner class ProductsLoadedListener : StoreProductsListener {
        /**
         * Makes existing purchases replay only on the first load; later loads just send store
         * data.
         */
        private var firstLoad = true

        override fun onProductsLoaded(products: List<StoreProduct>) {
            singleScope.launch {
                val messages = products.map { product ->
                    val purchase = product.purchase
                    // Consumables never report subscribed; a non-consumable or subscription
                    // reports true only in the Purchased state, so a Pending subscription sends
                    // subscribed false and pending true.
                    val purchased = product.type !== InAppProduct.InAppProductType.Consumable &&
                        purchase?.state == Purchase.PurchaseState.Purchased
                    val pending = purchase?.state == Purchase.PurchaseState.Pending
                    OnStoreDataLoadMessage(
                        id = product.id,
                        formattedIntroductoryPrice = product.formattedIntroductoryPrice,
                        introductoryPrice = product.introductoryPrice?.toFloat(),
                        formattedPrice = product.formattedPrice,
                        price = product.price?.toFloat(),
                        currencyId = product.currency,
                        subscribed = purchased,
                        pending = pending
                    )
                }
                // Stored before the message is sent, so a buy the engine starts after receiving it
                // finds these prices.
                setStoreInAppProduct(products)
                engineMessenger.sendMessage(
                    MESSAGE_RECEIVER,
                    MESSAGE_STORE_DATA_LOAD,
                    toJson(messages)
                )
                if (firstLoad) {
                    firstLoad = false
                    checkPurchasedProducts(products)
                }
            }
        }
    }

    /**
     * For each product holding a purchase, Pending sends a pending message and Purchased sends
     * completion and tracking: a non-consumable gets completion only, a consumable that is not
     * auto-renewing gets both, and an auto-renewing consumable gets tracking only.
     */
    private fun checkPurchasedProducts(products: List<StoreProduct>) {
        for (product in products) {
            val purchase = product.purchase ?: continue

            if (purchase.state == Purchase.PurchaseState.Pending) {
                engineMessenger.sendMessage(
                    MESSAGE_RECEIVER,
                    MESSAGE_BUY_PENDING,
                    toJson(OnBuyPendingMessage(product.id))
                )
            } else if (purchase.state == Purchase.PurchaseState.Purchased) {
                if (!purchase.isAutoRenewing || product.type != InAppProduct.InAppProductType.Consumable) {
                    onPurchaseComplete(product)
                }
                if (product.type == InAppProduct.InAppProductType.Consumable) {
                    product.purchase?.let { trackPurchase(product.id, it) }
                }
            }
        }
    }

    /**
     * Looks up the loaded product by exact id under the list lock, falling back to
     * InAppProductFactory.
     */
    private fun getInAppProduct(productId: String) = synchronized(inAppProducts) {
        inAppProducts.firstOrNull { it.id == productId }
    } ?: InAppProductFactory.create(productId)

    /**
     * Clear and addAll share one lock, so a reader never sees a half-filled list.
     */
    private fun setInAppProducts(inAppProducts: List<InAppProduct>) {
        synchronized(this.inAppProducts) {
            this.inAppProducts.clear()
            this.inAppProducts.addAll(inAppProducts)
        }
    }

    private fun setStoreInAppProduct(inAppProducts: List<StoreProduct>) {
        synchronized(this.storeProducts) {
            this.storeProducts.clear()
            this.storeProducts.addAll(inAppProducts)
        }
    }

    private fun onPurchaseFail(update: PurchaseUpdate.Failed) {
        val message = OnBuyFailMessage(
            productId = update.product.id,
            cancelled = update.reason is PurchaseFailReason.Cancelled
        )
        engineMessenger.sendMessage(
            MESSAGE_RECEIVER,
            MESSAGE_BUY_FAILED_WITH_ID,
            toJson(message)
        )
    }

    private fun onPurchasePending(productId: String) {
        engineMessenger.sendMessage(
            MESSAGE_RECEIVER,
            MESSAGE_BUY_PENDING,
            toJson(OnBuyPendingMessage(productId))
        )
    }

    private fun onPurchaseComplete(
        product: StoreProduct
    ) {
        // Price and currency are sent only as a pair; if either is null both go out as null, and a
        // missing purchase gives an empty transactionId.
        val price = if (product.price != null && product.currency != null) {
            Pair(product.price?.toFloat(), product.currency)
        } else null
        val message = OnBuyCompleteMessage(
            id = product.id,
            transactionId = product.purchase?.transactionId ?: "",
            price = price?.first,
            currencyId = price?.second
        )
        engineMessenger.sendMessage(
            MESSAGE_RECEIVER,
            MESSAGE_BUY_COMPLETE_WITH_ID,
            toJson(message)
        )
    }

    private fun trackPurchase(productId: String, purchase: Purchase) {
        // Returns without tracking unless verification data exists, passes isValid and has a
        // purchasePrice.
        val priceSignature = purchase.verificationData?.takeIf(Purchase.PurchaseVerificationData::isValid)?.purchasePrice
            ?: return
        analytics.trackPurchase(
            PurchaseEvent(
                productId,
                priceSignature.signature,
                priceSignature.price,
            )
        )
    }

    private fun toJson(any: Any): String {
        return mapper.writeValueAsString(any)
    }

    companion object {
        /**
         * The receiver name and the message names passed to engineMessenger.sendMessage.
         */
        private const val MESSAGE_RECEIVER = "NativeInterface"

        private const val MESSAGE_PAID_USER = "_OnPaidUserStatusChanged"
        private const val MESSAGE_STORE_DATA_LOAD = "_OnStoreDataLoad"

        private const val MESSAGE_BUY_FAILED_WITH_ID = "_OnBuyFail"
        private const val MESSAGE_BUY_PENDING = "_OnBuyPending"
        private const val MESSAGE_BUY_COMPLETE_WITH_ID = "_OnBuyComplete"
    }
}
