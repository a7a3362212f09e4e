package billingimpl

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.core.content.edit
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.billing.ReceiptVerificationApi
import app.billing.store.BillingPreferences
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.ixtenix.felis.billing.api.Billing
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.Purchase
import com.ixtenix.felis.billing.api.StoreProduct
import com.ixtenix.felis.billing.core.verification.VerificationResponse
import com.ixtenix.sabretooth.R
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import com.ixtenix.felis.ui.dialog.ProgressDialogFragment
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.LoggerFactory2
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import products.InAppProductFactory
import purchases.BillingManager
import purchases.PurchaseFailReason
import purchases.PurchaseUpdate
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import com.android.billingclient.api.Purchase as StorePurchase

/**
 * The concrete billing core on Google Play Billing: loads products and owned purchases, runs one
 * purchase at a time, confirms (consumes or acknowledges) purchases and keeps the paid-user state.
 * Every answer comes from the store client; without a store, connecting fails and so does each
 * call that needs the store.
 */
class BillingCoreImpl(
    private val clientFactory: (Context, PurchasesUpdatedListener) -> BillingClient = { context, listener ->
        BillingClient.newBuilder(context)
            .setListener(listener)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
    }
) : Billing, BillingManager {

    lateinit var appContext: Context
    lateinit var client: BillingClient
    lateinit var preferences: SharedPreferences
    /** The purchase being made and its payload, kept until the store answers. */
    lateinit var billingPreferences: BillingPreferences

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private val lock = Any()
    private var connection: CompletableDeferred<Unit>? = null
    private var available = true
    private var productsStale = false
    private var purchasing: InAppProduct? = null
    /** The product whose store purchase screen was launched and has not answered yet. */
    private var launchedProductId: String? = null
    private var timeoutTask: Runnable? = null
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    private var storeProducts: List<StoreProduct> = emptyList()
    private var requestedProducts: List<InAppProduct> = emptyList()
    private var progressActivity: WeakReference<FragmentActivity>? = null

    private val productsListeners = ArrayList<Billing.ProductsLoadedListener>()
    private val purchaseListeners = ArrayList<Billing.PurchaseUpdateListener>()
    private val paidUserListeners = ArrayList<Billing.PaidUserChangedListener>()
    /** Purchase tokens sent to the backend for verification in this run. */
    private val verifying = HashSet<String>()

    /**
     * The app's backend that verifies receipts: the billing_verification_url setting (prefs
     * "billingVerificationUrl" overrides it).
     */
    private val verificationApi by lazy {
        val url = appContext.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("billingVerificationUrl", null)
            ?: appContext.getString(R.string.billing_verification_url)
        Retrofit.Builder()
            .baseUrl(url)
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()))
            .build()
            .create(ReceiptVerificationApi::class.java)
    }

    override fun load(arg: Context) {
        FelisErrorReporting.reportBreadcrumb(TAG, "load start")
        appContext = arg.applicationContext
        preferences = appContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        billingPreferences = BillingPreferences({ preferences }, Dispatchers.IO)
        client = clientFactory(appContext, PurchasesUpdatedListener { result, purchases ->
            scope.launch { onPurchasesUpdated(result, purchases.orEmpty()) }
        })
        // Connecting at once tells whether the store is available before the engine asks.
        scope.launch { runCatching { connect() } }
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) = reloadStaleProducts()
        })
        FelisErrorReporting.reportBreadcrumb(TAG, "load end")
    }

    override fun isAvailable(): Boolean = available

    override fun isSubscriptionCenterAvailable(): Boolean = true

    override fun isPaidUser(): Boolean = preferences.getBoolean(KEY_PAID_USER, false)

    override fun queryProducts(inAppProducts: List<InAppProduct>) {
        requestedProducts = inAppProducts
        var owned: List<StorePurchase> = emptyList()
        scope.launch {
            runCatching {
                connect()
                owned = queryPurchases()
                loadStoreProducts(inAppProducts, owned)
            }.onSuccess { products ->
                storeProducts = products
                updatePaidUser(products.mapNotNull { it.purchase })
                owned.forEach(::verify)
                notify(productsListeners) { it.onProductsLoaded(products) }
            }.onFailure { e ->
                // Loaded again on resume.
                productsStale = true
                LoggerFactory2.getLogger().warn("Loading products failed", e)
            }
        }
    }

    override fun purchase(activity: Activity, product: InAppProduct, payload: String?): Boolean {
        // Only one purchase may be in flight.
        val started = synchronized(lock) {
            if (purchasing != null) false else {
                purchasing = product
                true
            }
        }
        if (!started) return false

        scope.launch {
            showProgress(activity)
            // The id and payload are written in one edit, so they are stored as a pair.
            synchronized(billingPreferences) {
                billingPreferences.prefs.get().edit {
                    putString(KEY_PRODUCT_ID, product.id)
                    putString(KEY_PAYLOAD, payload)
                }
            }
            runCatching {
                connect()
                val details = queryProductDetails(listOf(product)).firstOrNull()
                    ?: throw StoreException("product ${product.id} not found in the store")
                val params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
                details.subscriptionOfferDetails?.firstOrNull()?.let { params.setOfferToken(it.offerToken) }
                val result = client.launchBillingFlow(
                    activity,
                    BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(params.build())).build()
                )
                if (result.responseCode != BillingClient.BillingResponseCode.OK) throw StoreException(result)
                synchronized(lock) { if (purchasing?.id == product.id) launchedProductId = product.id }
                // The store's screen covers the activity; when the activity is back, the timeout starts.
                (activity as? LifecycleOwner)?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
                    override fun onPause(owner: LifecycleOwner) {
                        owner.lifecycle.removeObserver(this)
                        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
                            override fun onResume(owner: LifecycleOwner) {
                                owner.lifecycle.removeObserver(this)
                                startPurchaseTimeout()
                            }
                        })
                    }
                })
            }.onFailure { e -> onPurchaseFailed(PurchaseFailReason.Error(e)) }
        }
        return true
    }

    /**
     * A consumable is consumed, any other product acknowledged, once the engine has processed it.
     */
    override fun consumePurchase(inAppProduct: InAppProduct) {
        scope.launch {
            runCatching {
                connect()
                val purchase = queryPurchases().firstOrNull {
                    inAppProduct.id in it.products && it.purchaseState == StorePurchase.PurchaseState.PURCHASED
                } ?: throw StoreException("no purchase of ${inAppProduct.id} to confirm")
                if (inAppProduct.type == InAppProduct.InAppProductType.Consumable) {
                    consume(purchase.purchaseToken)
                } else if (!purchase.isAcknowledged) {
                    acknowledge(purchase.purchaseToken)
                }
            }.onFailure { e -> LoggerFactory2.getLogger().warn("Confirming ${inAppProduct.id} failed", e) }
        }
    }

    override fun openSubscriptionCenter(activity: Activity, skuId: String?) {
        val url = if (skuId.isNullOrBlank()) {
            SUBSCRIPTIONS_URL
        } else {
            String.format(SUBSCRIPTION_URL_FORMAT, Uri.encode(skuId), Uri.encode(activity.packageName))
        }
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            // No app can show the page.
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    override fun handleIntent(intent: Intent) {}

    fun onNewIntent(intent: Intent) = handleIntent(intent)

    fun onResume(activity: Activity) = reloadStaleProducts()

    /**
     * Back from the store's purchase screen, its result must come within [PURCHASE_TIMEOUT_MS];
     * the timeout fails the purchase only while this product is still the pending one.
     */
    private fun startPurchaseTimeout() {
        val productId = synchronized(lock) { launchedProductId } ?: return
        timeoutTask?.let(mainHandler::removeCallbacks)
        timeoutTask = Runnable {
            if (synchronized(lock) { launchedProductId } == productId) {
                onPurchaseFailed(PurchaseFailReason.Error(Exception("timeout while waiting for result")))
            }
        }.also { mainHandler.postDelayed(it, PURCHASE_TIMEOUT_MS) }
    }

    /**
     * Products whose load failed are loaded again when the app or the purchase screen resumes.
     */
    private fun reloadStaleProducts() {
        if (productsStale) {
            productsStale = false
            queryProducts(requestedProducts)
        }
    }

    fun removeListener(listener: Billing.PurchaseUpdateListener) = removePurchaseUpdateListener(listener)

    fun findProduct(productId: String): InAppProduct? = storeProducts.firstOrNull { it.id == productId }

    override fun addPaidUserChangedListener(listener: Billing.PaidUserChangedListener) {
        synchronized(paidUserListeners) { paidUserListeners.add(listener) }
    }

    override fun removePaidUserChangedListener(listener: Billing.PaidUserChangedListener) {
        synchronized(paidUserListeners) { paidUserListeners.remove(listener) }
    }

    override fun addPurchaseUpdateListener(listener: Billing.PurchaseUpdateListener) {
        synchronized(purchaseListeners) { purchaseListeners.add(listener) }
    }

    override fun removePurchaseUpdateListener(listener: Billing.PurchaseUpdateListener) {
        synchronized(purchaseListeners) { purchaseListeners.remove(listener) }
    }

    override fun addProductsLoadedListener(listener: Billing.ProductsLoadedListener) {
        synchronized(productsListeners) { productsListeners.add(listener) }
    }

    override fun removeProductsLoadedListener(listener: Billing.ProductsLoadedListener) {
        synchronized(productsListeners) { productsListeners.remove(listener) }
    }

    private fun onPurchasesUpdated(result: BillingResult, purchases: List<StorePurchase>) {
        when (result.responseCode) {
            BillingClient.BillingResponseCode.OK -> for (purchase in purchases) {
                val product = purchasing?.takeIf { it.id in purchase.products }
                    ?: InAppProductFactory.create(purchase.products.first())
                when (purchase.purchaseState) {
                    StorePurchase.PurchaseState.PENDING -> notify(purchaseListeners) {
                        it.onPurchaseUpdated(PurchaseUpdate.Pending(product))
                    }
                    StorePurchase.PurchaseState.PURCHASED -> {
                        val details = storeProducts.firstOrNull { it.id == product.id }
                        val bought = StoreProductImpl(product, details, toPurchase(purchase))
                        updatePaidUser(listOfNotNull(bought.purchase))
                        notify(purchaseListeners) { it.onPurchaseUpdated(PurchaseUpdate.Complete(bought)) }
                        verify(purchase)
                    }
                }
                clearPurchase(product.id)
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> onPurchaseFailed(PurchaseFailReason.Cancelled)
            else -> onPurchaseFailed(PurchaseFailReason.Error(StoreException(result)))
        }
    }

    private fun onPurchaseFailed(reason: PurchaseFailReason) {
        val product = synchronized(lock) { purchasing } ?: return
        clearPurchase(product.id)
        notify(purchaseListeners) { it.onPurchaseUpdated(PurchaseUpdate.Failed(product, reason)) }
    }

    private fun clearPurchase(productId: String) {
        synchronized(lock) {
            if (purchasing?.id == productId) purchasing = null
            if (launchedProductId == productId) launchedProductId = null
        }
        // A posted timeout is dropped once the purchase has ended, so it cannot fail it again.
        timeoutTask?.let(mainHandler::removeCallbacks)
        timeoutTask = null
        hideProgress()
        billingPreferences.clearPurchase(productId)
    }

    private fun showProgress(activity: Activity) {
        val fragments = (activity as? FragmentActivity)?.supportFragmentManager ?: return
        if (!fragments.isStateSaved && fragments.findFragmentByTag(PROGRESS_TAG) == null) {
            ProgressDialogFragment().showNow(fragments, PROGRESS_TAG)
            progressActivity = WeakReference(activity)
        }
    }

    private fun hideProgress() {
        val fragments = progressActivity?.get()?.supportFragmentManager ?: return
        progressActivity = null
        (fragments.findFragmentByTag(PROGRESS_TAG) as? DialogFragment)?.dismissAllowingStateLoss()
    }

    /**
     * The user is paid once the store reports a bought product; listeners hear only changes.
     */
    private fun updatePaidUser(purchases: List<Purchase>) {
        if (isPaidUser() || purchases.none { it.state == Purchase.PurchaseState.Purchased }) return
        preferences.edit { putBoolean(KEY_PAID_USER, true) }
        notify(paidUserListeners) { it.onPaidUserChanged(true) }
    }

    /**
     * Sends a bought purchase's receipt to the backend once per run; the backend's answer reaches
     * the listeners as a Verified update (only a valid one carries the price to track). A failed
     * request is only logged.
     */
    private fun verify(purchase: StorePurchase) {
        val id = purchase.products.firstOrNull() ?: return
        if (purchase.purchaseState != StorePurchase.PurchaseState.PURCHASED) return
        if (!synchronized(verifying) { verifying.add(purchase.purchaseToken) }) return
        val product = requestedProducts.firstOrNull { it.id == id } ?: InAppProductFactory.create(id)
        val receipt = JSONObject()
            .put("packageName", appContext.packageName)
            .put("productId", id)
            .put("type", storeType(product.type))
            .put("orderId", purchase.orderId ?: "")
            .put("purchaseToken", purchase.purchaseToken)
            .put("signature", purchase.signature)
        scope.launch {
            runCatching {
                verificationApi.verifyReceipt(
                    receipt.toString().toRequestBody("application/json".toMediaType()),
                    mapOf("Accept" to "application/json")
                ) ?: VerificationResponse()
            }.onSuccess { answer ->
                val verified = toPurchase(purchase, VerificationData(answer))
                notify(purchaseListeners) { it.onPurchaseUpdated(PurchaseUpdate.Verified(product, verified)) }
            }.onFailure { e ->
                synchronized(verifying) { verifying.remove(purchase.purchaseToken) }
                LoggerFactory2.getLogger().warn("Verifying $id failed", e)
            }
        }
    }

    private class VerificationData(answer: VerificationResponse) : Purchase.PurchaseVerificationData {
        override val isValid = answer.isValid
        override val purchasePrice: Purchase.PurchaseVerificationData.PurchasePrice? =
            answer.price?.let { price ->
                answer.signature?.let { signature -> PurchasePrice(signature, price) }
            }
    }

    private data class PurchasePrice(
        override val signature: String,
        override val price: Double,
    ) : Purchase.PurchaseVerificationData.PurchasePrice

    private fun <T> notify(listeners: ArrayList<T>, call: (T) -> Unit) {
        synchronized(listeners) { ArrayList(listeners) }.forEach(call)
    }

    private suspend fun connect() {
        if (client.isReady) return
        val pending = synchronized(lock) {
            connection ?: CompletableDeferred<Unit>().also { deferred ->
                connection = deferred
                client.startConnection(object : BillingClientStateListener {
                    override fun onBillingSetupFinished(result: BillingResult) {
                        synchronized(lock) { connection = null }
                        available = result.responseCode == BillingClient.BillingResponseCode.OK
                        if (available) deferred.complete(Unit) else deferred.completeExceptionally(StoreException(result))
                    }

                    override fun onBillingServiceDisconnected() {
                        synchronized(lock) { connection = null }
                        available = false
                        deferred.completeExceptionally(StoreException("billing service disconnected"))
                    }
                })
            }
        }
        pending.await()
    }

    private suspend fun loadStoreProducts(products: List<InAppProduct>, owned: List<StorePurchase>): List<StoreProduct> {
        val details = queryProductDetails(products)
        return details.map { productDetails ->
            val product = products.first { it.id == productDetails.productId }
            val purchase = owned.firstOrNull { productDetails.productId in it.products }
            StoreProductImpl(product, productDetails, purchase?.let(::toPurchase))
        }
    }

    private suspend fun queryProductDetails(products: List<InAppProduct>): List<ProductDetails> =
        products.groupBy { storeType(it.type) }.flatMap { (type, group) ->
            val params = QueryProductDetailsParams.newBuilder().setProductList(group.map {
                QueryProductDetailsParams.Product.newBuilder().setProductId(it.id).setProductType(type).build()
            }).build()
            suspendCancellableCoroutine { continuation ->
                client.queryProductDetailsAsync(params) { result, details ->
                    continuation.resumeWith(result, details)
                }
            }
        }

    private suspend fun queryPurchases(): List<StorePurchase> =
        listOf(BillingClient.ProductType.INAPP, BillingClient.ProductType.SUBS).flatMap { type ->
            suspendCancellableCoroutine { continuation ->
                client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build()) { result, purchases ->
                    continuation.resumeWith(result, purchases)
                }
            }
        }

    private suspend fun consume(token: String) = suspendCancellableCoroutine { continuation ->
        client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build()) { result, _ ->
            continuation.resumeWith(result, Unit)
        }
    }

    private suspend fun acknowledge(token: String) = suspendCancellableCoroutine { continuation ->
        client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build()) { result ->
            continuation.resumeWith(result, Unit)
        }
    }

    private fun <T> kotlinx.coroutines.CancellableContinuation<T>.resumeWith(result: BillingResult, value: T) {
        if (result.responseCode == BillingClient.BillingResponseCode.OK) resume(value)
        else resumeWithException(StoreException(result))
    }

    private fun storeType(type: InAppProduct.InAppProductType) =
        if (type == InAppProduct.InAppProductType.Subscription) BillingClient.ProductType.SUBS
        else BillingClient.ProductType.INAPP

    private fun toPurchase(
        purchase: StorePurchase,
        verificationData: Purchase.PurchaseVerificationData? = null,
    ): Purchase = PurchaseImpl(
        verificationData = verificationData,
        transactionId = purchase.orderId ?: "",
        isAcknowledged = purchase.isAcknowledged,
        isAutoRenewing = purchase.isAutoRenewing,
        state = if (purchase.purchaseState == StorePurchase.PurchaseState.PURCHASED) {
            Purchase.PurchaseState.Purchased
        } else {
            Purchase.PurchaseState.Pending
        }
    )

    private data class PurchaseImpl(
        override val verificationData: Purchase.PurchaseVerificationData?,
        override val transactionId: String,
        override val isAcknowledged: Boolean,
        override val isAutoRenewing: Boolean,
        override val state: Purchase.PurchaseState,
    ) : Purchase

    private class StoreProductImpl(
        product: InAppProduct,
        details: Any?,
        override val purchase: Purchase?,
    ) : StoreProduct, InAppProduct by product {
        private val oneTime = (details as? ProductDetails)?.oneTimePurchaseOfferDetails
        private val phases = (details as? ProductDetails)?.subscriptionOfferDetails?.firstOrNull()
            ?.pricingPhases?.pricingPhaseList.orEmpty()
        private val regular = phases.lastOrNull()
        private val intro = phases.takeIf { it.size > 1 }?.first()
        private val loaded = details as? StoreProduct

        override val formattedPrice: String =
            oneTime?.formattedPrice ?: regular?.formattedPrice ?: loaded?.formattedPrice ?: ""
        override val price: Double? =
            (oneTime?.priceAmountMicros ?: regular?.priceAmountMicros)?.let { it / 1_000_000.0 } ?: loaded?.price
        override val currency: String? =
            oneTime?.priceCurrencyCode ?: regular?.priceCurrencyCode ?: loaded?.currency
        override val formattedIntroductoryPrice: String? = intro?.formattedPrice ?: loaded?.formattedIntroductoryPrice
        override val introductoryPrice: Double? =
            intro?.priceAmountMicros?.let { it / 1_000_000.0 } ?: loaded?.introductoryPrice
    }

    class StoreException(message: String) : Exception(message) {
        constructor(result: BillingResult) : this("store answered ${result.responseCode}: ${result.debugMessage}")
    }

    companion object {
        private const val TAG = "BillingCore"
        const val PROGRESS_TAG = "BillingCore.ProgressDialog"
        const val PURCHASE_TIMEOUT_MS = 10_000L
        private const val PREFERENCES = "BillingPreferences"
        private const val KEY_PAID_USER = "PaidUser.isPaidUser"
        private const val KEY_PRODUCT_ID = "BillingPreferences.productId"
        private const val KEY_PAYLOAD = "BillingPreferences.payload"
        const val SUBSCRIPTIONS_URL = "https://play.google.com/store/account/subscriptions"
        const val SUBSCRIPTION_URL_FORMAT = "https://play.google.com/store/account/subscriptions?sku=%s&package=%s"
    }
}
