/*
 * Implements the billing core over the Play Billing client. Engine calls are launched in scope.
 * Each one first connects through serviceConnection, which updates the available flag, then runs a
 * loader or client call and hands the listener a Result. A purchase starts in launchPurchaseFlow,
 * which opens the store's screen. The store's answer reaches onPurchasesUpdated, which reports
 * each purchase to purchaseNotifier and then frees its slot in endPurchase. A timeout, armed when
 * the activity comes back, covers a store that never answers. load must run before anything else,
 * since it sets client, billingPreferences and the fields that BillingCore.load fills.
 */
package billingimpl

import analytics.AnalyticsHandler
import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.content.edit
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import api.PurchaseFailure
import app.billing.ReceiptVerificationApi
import app.billing.store.BillingConnector
import app.billing.store.BillingCore
import app.billing.store.BillingPreferences
import app.billing.store.ConnectionException
import app.billing.store.ConsentControllerImpl
import app.billing.store.OpenSubscriptionsAction
import app.billing.store.PurchaseTimeoutTask
import app.billing.store.StoreException
import app.billing.store.verifyBought
import app.core.addSynchronized
import app.core.removeSynchronized
import billing.ProductLocalSource
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.PurchasesUpdatedListener
import com.ixtenix.felis.billing.api.Billing
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.Purchase
import com.ixtenix.felis.billing.core.BillingResultListener
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import com.ixtenix.felis.billing.core.domain.InAppPurchase
import com.ixtenix.felis.billing.core.verification.VerificationResponse
import com.ixtenix.felis.ui.dialog.ProgressDialogFragment
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import core.Platform
import dagger.Lazy
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import loaders.ProductDetailsLoader
import loaders.PurchaseLoader
import mapping.toProductInfo
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import products.InAppProductFactory
import purchases.BillingManager
import purchases.PurchaseUpdate
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import com.android.billingclient.api.Purchase as StorePurchase

/**
 * The billing core on Google Play Billing: BillingCore's flows over the Play store client, which
 * loads products and owned purchases, opens the purchase screen, confirms (consumes or
 * acknowledges) purchases; the app's backend verifies receipts. Without a store, connecting fails
 * and so does each call that needs the store.
 */
class BillingCoreImpl(
    /** Builds the store client instead of Play's (StoreClientFactory); only the tests give one. */
    val clientFactory: ((Context, PurchasesUpdatedListener) -> BillingClient)? = null
) : BillingCore(), Billing, BillingManager {

    // Set by BillingCore.load.
    lateinit var mainScope: CoroutineScope
    lateinit var mainDispatcher: CoroutineDispatcher
    lateinit var purchaseLoader: PurchaseLoader
    lateinit var productDetailsLoader: ProductDetailsLoader
    lateinit var storeDefaults: Lazy<PendingPurchasesParams>
    lateinit var storeClient: Lazy<BillingClient>
    lateinit var purchaseUpdateHandler: PurchaseUpdateHandler
    lateinit var analytics: AnalyticsHandler
    lateinit var sharedDependency: Lazy<Any>

    /** What the app tells about itself (its package, for the subscriptions page). */
    val environmentInfo get() = sharedDependency

    /**
     * Taken from storeClient in load. The launch, consume and acknowledge calls below all go
     * through it.
     */
    lateinit var client: BillingClient
    /** The purchase being made and its payload, kept until the store answers. */
    lateinit var billingPreferences: BillingPreferences

    /**
     * Starts true, then follows the last connect: false after a ConnectionException, true after a
     * success. isAvailable reports it.
     */
    private var available = true
    /** The product whose store purchase screen was launched and has not answered yet. */
    private var launchedProductId: String? = null

    /**
     * Built on the first verifyPurchase, with the base URL that billingConfig gives at that
     * moment; Moshi with reflection adapters parses the backend's JSON.
     */
    private val verificationApi by lazy {
        Retrofit.Builder()
            .baseUrl(billingConfig.verificationUrl)
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()))
            .build()
            .create(ReceiptVerificationApi::class.java)
    }

    /**
     * storeClient is read only after super.load, which sets the lateinit fields above;
     * Platform.init runs before both.
     */
    override fun load(arg: Context) {
        Platform.init(arg)
        super.load(arg)
        // The SharedPreferences file is passed as a lambda rather than opened here, with IO as the
        // preferences' dispatcher.
        billingPreferences = BillingPreferences({ appContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE) }, Dispatchers.IO)
        client = storeClient.get()
        // The game activity hands its new intents to the billing through this listener.
        BillingManager.newIntentListener = BillingManager.NewIntentListener(::onNewIntent)
        // Connecting at once tells whether the store is available before the engine asks.
        scope.launch { runCatching { connect() } }
    }

    override fun isAvailable(): Boolean = available

    override fun isSubscriptionCenterAvailable(): Boolean = true

    override fun queryProducts(inAppProducts: List<InAppProduct>) = refreshProducts(inAppProducts)

    /**
     * The engine's activity must be a FragmentActivity, because the progress dialog is shown
     * through its fragment manager; any other activity fails the cast.
     */
    override fun purchase(activity: Activity, product: InAppProduct, payload: String?): Boolean =
        purchase(activity as FragmentActivity, product, payload)

    override fun consumePurchase(inAppProduct: InAppProduct) = consumeProduct(inAppProduct)

    override fun openSubscriptionCenter(activity: Activity, skuId: String?) {
        // The action runs in the core's scope, so this call returns at once.
        scope.launch { OpenSubscriptionsAction(this@BillingCoreImpl, activity as FragmentActivity, skuId)() }
    }

    override fun handleIntent(intent: Intent) = onNewIntent(intent)

    fun onResume(activity: Activity) = onAppResume()

    fun removeListener(listener: Billing.PurchaseUpdateListener) = removePurchaseListener(listener)

    fun findProduct(productId: String): InAppProduct? = (productRepository as ProductLocalSource).findProduct(productId)

    override fun addPaidUserChangedListener(listener: Billing.PaidUserChangedListener) {
        (paidUser as ConsentControllerImpl).listeners.addSynchronized(listener)
    }

    override fun removePaidUserChangedListener(listener: Billing.PaidUserChangedListener) {
        (paidUser as ConsentControllerImpl).listeners.removeSynchronized(listener)
    }

    override fun addPurchaseUpdateListener(listener: Billing.PurchaseUpdateListener) = addPurchaseListener(listener)

    override fun removePurchaseUpdateListener(listener: Billing.PurchaseUpdateListener) = removePurchaseListener(listener)

    override fun addProductsLoadedListener(listener: Billing.ProductsLoadedListener) = addProductListener(listener)

    override fun removeProductsLoadedListener(listener: Billing.ProductsLoadedListener) = removeProductListener(listener)

    override fun loadPurchases(products: List<InAppProduct>, listener: BillingResultListener) {
        // runCatching turns a failed connect or load into a failure Result for the listener, so
        // nothing is thrown out of the scope.
        scope.launch { listener.onResult(runCatching { connect(); purchaseLoader.load() }) }
    }

    override fun loadProductDetails(products: List<InAppProduct>, listener: BillingResultListener) {
        scope.launch { listener.onResult(runCatching { connect(); productDetailsLoader.load(products) }) }
    }

    /** A consumable is consumed, any other product acknowledged, once the engine has processed it. */
    override fun confirmPurchase(product: InAppProduct, purchase: InAppPurchase, listener: BillingResultListener) {
        scope.launch {
            listener.onResult(runCatching {
                connect()
                // A consumable is consumed whatever its acknowledge state; consuming also lets it
                // be bought again. An already acknowledged non-consumable needs no store call, and
                // its Result is a success with Unit.
                if (product.type == InAppProduct.InAppProductType.Consumable) {
                    consume(purchase.purchaseToken)
                } else if (!purchase.isAcknowledged) {
                    acknowledge(purchase.purchaseToken)
                }
            })
        }
    }

    /** Sends the receipt to the app's backend; its answer is the purchase's verification data. */
    override fun verifyPurchase(details: InAppProductDetails, purchase: InAppPurchase, payload: String, listener: BillingResultListener) {
        // The receipt gives the backend the package, product, store product type, order id (empty
        // when the store gave none), token and signature.
        val receipt = JSONObject()
            .put("packageName", appContext.packageName)
            .put("productId", purchase.productId)
            .put("type", ProductDetailsLoader.storeType(details.type))
            .put("orderId", purchase.orderId ?: "")
            .put("purchaseToken", purchase.purchaseToken)
            .put("signature", purchase.signature)
        scope.launch {
            listener.onResult(runCatching {
                // A null answer from the backend becomes a default VerificationResponse, so the
                // listener still gets a VerificationData. An HTTP or parse error becomes a failure
                // Result.
                VerificationData(
                    verificationApi.verifyReceipt(
                        receipt.toString().toRequestBody("application/json".toMediaType()),
                        mapOf("Accept" to "application/json")
                    ) ?: VerificationResponse()
                )
            })
        }
    }

    /** Opens the store's purchase screen for [product]; the store answers through the update handler. */
    suspend fun launchPurchaseFlow(product: InAppProduct, payload: String?, activity: FragmentActivity) {
        // bindActivity runs first; hideProgress later finds the activity through activityRef.
        bindActivity(activity)
        showProgress(activity)
        // The id and payload are written in one edit, so they are stored as a pair.
        synchronized(billingPreferences) {
            billingPreferences.prefs.get().edit {
                // A null payload is valid: putString with null removes the key, so no payload from
                // an earlier purchase is left behind.
                putString(KEY_PRODUCT_ID, product.id)
                putString(KEY_PAYLOAD, payload)
            }
        }
        // Details are loaded from the store for this one product. If the store does not return it,
        // StoreException is thrown before any store screen opens.
        val details = productDetailsLoader.load(listOf(product)).firstOrNull { it.productId == product.id }?.storeDetails as? ProductDetails
            ?: throw StoreException("product ${product.id} not found in the store")
        val params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
        // A subscription buys its first offer; a one-time product has no subscription offers, so
        // no token is set.
        details.subscriptionOfferDetails?.firstOrNull()?.let { params.setOfferToken(it.offerToken) }
        val result = client.launchBillingFlow(
            activity,
            BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(params.build())).build()
        )
        // launchBillingFlow only opens the screen, and the purchase's outcome comes later. A
        // non-OK response code throws StoreException with the result.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) throw StoreException(result)
        // The timeout is armed only while the notifier still holds this product as pending. If
        // another product took the slot, launchedProductId stays unset and startPurchaseTimeout
        // does nothing.
        synchronized(purchaseNotifier.lock) { if (purchaseNotifier.pendingProductId == product.id) launchedProductId = product.id }
        // The store's screen covers the activity; when the activity is back, the timeout starts.
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onPause(owner: LifecycleOwner) {
                // Each observer removes itself, so the timeout starts once per launch, on the
                // first resume after the first pause.
                owner.lifecycle.removeObserver(this)
                owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
                    override fun onResume(owner: LifecycleOwner) {
                        owner.lifecycle.removeObserver(this)
                        startPurchaseTimeout()
                    }
                })
            }
        })
    }

    /**
     * Back from the store's purchase screen, its result must come within [PURCHASE_TIMEOUT_MS];
     * the timeout fails the purchase only while this product is still the pending one.
     */
    private fun startPurchaseTimeout() {
        // Returns when no launch is waiting for an answer, for example after endPurchase cleared
        // it. A posted task from before is removed, so at most one timeout waits.
        val productId = synchronized(purchaseNotifier.lock) { launchedProductId } ?: return
        timeoutTask?.let(mainHandler.value::removeCallbacks)
        // For example, if the activity resumes at time t and no answer has come by t + 10,000 ms,
        // the task runs for productId.
        timeoutTask = PurchaseTimeoutTask(this, purchaseNotifier, productId)
            .also { mainHandler.value.postDelayed(it, PURCHASE_TIMEOUT_MS) }
    }

    fun onPurchasesUpdated(result: BillingResult, purchases: List<StorePurchase>) {
        when (result.responseCode) {
            // Each purchase in the list is reported and its slot freed in turn. An OK answer with
            // an empty list reports nothing and ends no purchase.
            BillingClient.BillingResponseCode.OK -> for (storePurchase in purchases) {
                val purchase = PurchaseLoader.toInAppPurchase(storePurchase)
                // A purchase of a product that the repository does not know is still reported,
                // through a product built from its id alone.
                val product = findProduct(purchase.productId) ?: InAppProductFactory.create(purchase.productId)
                if (purchase.purchased) {
                    val details = (productRepository as ProductLocalSource).findProductDetails(product.id)
                    (paidUser as ConsentControllerImpl).onPurchased(1, all = false)
                    // Without stored details, the info comes from a placeholder with empty price
                    // fields. Only purchases that have details go on to verifyBought.
                    val bought = toProductInfo(details ?: InAppProductDetails(product.id, product.type, product.isPromotional(), "", null, null, null, "", ""), purchase)
                    purchaseNotifier.notifyPurchase(PurchaseUpdate.Complete(bought))
                    details?.let { verifyBought(this, it, purchase) }
                } else {
                    // A purchase whose purchased flag is false, such as one awaiting payment, is
                    // reported as Pending, and its slot is still freed below.
                    purchaseNotifier.notifyPurchase(PurchaseUpdate.Pending(product))
                }
                endPurchase(product.id)
            }
            // A cancel is its own failure kind. Every other response code is passed on with the
            // store's result inside a StoreException.
            BillingClient.BillingResponseCode.USER_CANCELED -> onPurchaseFailed(PurchaseFailure.Cancelled)
            else -> onPurchaseFailed(PurchaseFailure.Error(StoreException(result)))
        }
    }

    /** Frees the purchase slot of [productId], drops its timeout, progress and stored payload. */
    fun endPurchase(productId: String) {
        // Both ids are checked and cleared under the notifier's lock, the lock that the launch and
        // the timeout read them under. A slot held by another product is left alone.
        synchronized(purchaseNotifier.lock) {
            if (purchaseNotifier.pendingProductId == productId) purchaseNotifier.pendingProductId = null
            if (launchedProductId == productId) launchedProductId = null
        }
        purchasePending.set(false)
        // A posted timeout is dropped once the purchase has ended, so it cannot fail it again.
        timeoutTask?.let(mainHandler.value::removeCallbacks)
        timeoutTask = null
        hideProgress()
        billingPreferences.clearPurchase(productId)
    }

    private fun showProgress(activity: FragmentActivity) {
        val fragments = activity.supportFragmentManager
        // showNow commits at once, which the fragment manager refuses after the state is saved, so
        // no dialog is shown then. The tag check keeps it to one dialog.
        if (!fragments.isStateSaved && fragments.findFragmentByTag(PROGRESS_TAG) == null) {
            ProgressDialogFragment().showNow(fragments, PROGRESS_TAG)
        }
    }

    private fun hideProgress() {
        // Without a bound, still-living activity nothing is dismissed. dismissAllowingStateLoss
        // works even after the state is saved.
        val fragments = activityRef?.activityReference?.get()?.supportFragmentManager ?: return
        (fragments.findFragmentByTag(PROGRESS_TAG) as? DialogFragment)?.dismissAllowingStateLoss()
    }

    private class VerificationData(answer: VerificationResponse) : Purchase.PurchaseVerificationData {
        override val isValid = answer.isValid
        /**
         * A price is given only when the backend sent both a price and a signature; otherwise it
         * is null.
         */
        override val purchasePrice: Purchase.PurchaseVerificationData.PurchasePrice? =
            answer.price?.let { price ->
                answer.signature?.let { signature -> PurchasePrice(signature, price) }
            }
    }

    private data class PurchasePrice(
        override val signature: String,
        override val price: Double,
    ) : Purchase.PurchaseVerificationData.PurchasePrice

    /**
     * Every store call comes through here, so available reflects the latest attempt. The failure
     * is rethrown for the caller's runCatching.
     */
    private suspend fun connect() {
        try {
            (serviceConnection as BillingConnector).connect()
            available = true
        } catch (e: ConnectionException) {
            available = false
            throw e
        }
    }

    /**
     * Turns the client's callback into a suspend call. resultMapper resumes the continuation from
     * the BillingResult, with Unit as the value on success.
     */
    private suspend fun consume(token: String) = suspendCancellableCoroutine { continuation ->
        client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build()) { result, _ ->
            resultMapper.resume(continuation, result, Unit)
        }
    }

    /**
     * Works like consume, for a non-consumable's token.
     */
    private suspend fun acknowledge(token: String) = suspendCancellableCoroutine { continuation ->
        client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build()) { result ->
            resultMapper.resume(continuation, result, Unit)
        }
    }

    companion object {
        const val PROGRESS_TAG = "BillingCore.ProgressDialog"
        /**
         * 10,000 ms = 10 s, counted from the activity's resume after the store's screen.
         */
        const val PURCHASE_TIMEOUT_MS = 10_000L
        /**
         * Holds the product id and payload of the purchase being made, under the two keys below.
         */
        private const val PREFERENCES = "BillingPreferences"
        private const val KEY_PRODUCT_ID = "BillingPreferences.productId"
        private const val KEY_PAYLOAD = "BillingPreferences.payload"
    }
}
