/*
 * Provides the shared base for store-specific billing, while subclasses supply the store calls
 * such as querying products, consuming, verifying and launching the purchase flow. load must run
 * first: it fills every lateinit collaborator from BillingComponent, wraps this instance in
 * repository, processor and service-connection listeners, and starts observing the app lifecycle.
 * A purchase claims purchaseNotifier.purchasing under its lock and launches the store flow through
 * serviceConnection. Every failure routes to onPurchaseError, which releases that claim so another
 * purchase can start. Products load through a single running task; each successful load marks them
 * stale, so the next app resume reloads them.
 */
package com.ixtenix.felis.billing.core

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.annotation.CallSuper
import androidx.annotation.Keep
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import appstate.ApplicationState
import billingcore.Callback
import billingcore.CorePurchaseConfirmationProvider
import billingcore.CorePurchaseVerificationProvider
import billingcore.PaidUser
import billingcore.PendingCallback
import billingcore.Preferences
import billingcore.ProductRepositoryListener
import billingcore.PurchaseNotifier
import billingcore.PurchaseProcessor
import billingcore.PurchaseRepositoryListener
import billingcore.RestoreHandler
import billingevents.PurchaseConfirmedEvent
import com.ixtenix.engine.billing.felis.FelisBillingBinding
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.billing.api.Billing
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.InAppProductImpl
import com.ixtenix.felis.billing.core.database.Purchase
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import com.ixtenix.felis.billing.core.domain.PurchaseVerificationDataImpl
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import destinations.Destination
import events.PurchaseFailedEvent
import exceptions.PurchaseNotFoundException
import injection.BillingComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import listeners.addSynchronized
import listeners.removeSynchronized
import navigationext.findNavigation
import purchasedata.PurchaseData
import purchasefailure.PurchaseFailReason
import purchaseflow.AppComponentHolder
import purchaseflow.BillingListener
import purchasestate.PurchaseState
import repository.ProductRepository
import repository.PurchaseRepository
import tracking.Analytics
import java.util.concurrent.atomic.AtomicBoolean

internal abstract class BillingCore : Billing {

    /**
     * Kept after load so that loadProducts can ask it for a fresh LoadProductsTask on each call.
     */
    lateinit var component: BillingComponent

    lateinit var applicationState: ApplicationState

    lateinit var scope: CoroutineScope

    lateinit var serviceConnection: ServiceConnection

    lateinit var productRepository: ProductRepository

    lateinit var purchaseRepository: PurchaseRepository

    lateinit var purchaseProcessor: PurchaseProcessor

    lateinit var purchaseNotifier: PurchaseNotifier

    lateinit var paidUser: PaidUser

    lateinit var restoreHandler: RestoreHandler

    lateinit var preferences: Preferences

    lateinit var analytics: Analytics

    /**
     * Tracks whether this class pushed the progress dialog, so hideProgressDialog pops the back
     * stack only after a matching show.
     */
    private var progressDialogShowing = false

    /**
     * Separate from purchaseNotifier.purchasing; handleIntent and a failed purchase launch reset
     * it to false.
     */
    var purchasing = false

    /**
     * Set after each successful load and cleared by invalidateProducts before reloading. For
     * example, a load succeeds (true), the app resumes (false, then reload), and the reload
     * succeeds (true again), so every resume after a successful load triggers a reload.
     */
    var productsStale = false

    /**
     * Non-null while a load runs, which makes overlapping loadProducts calls return without doing
     * anything.
     */
    private var loadProductsTask: LoadProductsTask? = null

    /**
     * On a purchase error it is posted once with null and then dropped.
     */
    var pendingCallback: PendingCallback? = null

    private var activityHolder: AppComponentHolder? = null

    /**
     * Holds the application context taken in load, not the Activity passed in.
     */
    @SuppressLint("StaticFieldLeak")
    lateinit var appContext: Context

    /**
     * Set before the purchase coroutine starts and cleared first thing in onPurchaseError.
     */
    val purchaseInFlight = AtomicBoolean()

    /**
     * Created lazily on the main looper and used only to post pendingCallback.
     */
    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Reacts to every app resume by checking whether products must be reloaded.
     */
    private val appLifecycleObserver = object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            onAppResume()
        }
    }

    /**
     * Accessing any lateinit field before this runs throws UninitializedPropertyAccessException.
     */
    override fun load(arg: Context) {
        FelisErrorReporting.reportBreadcrumb(TAG, "load start")
        appContext = arg.applicationContext

        val component = BillingComponent.get()
        this.component = component
        applicationState = component.applicationState

        scope = component.scope

        serviceConnection = component.serviceConnection

        productRepository = component.productRepository
        purchaseRepository = component.purchaseRepository
        purchaseProcessor = component.purchaseProcessor
        purchaseNotifier = component.purchaseNotifier
        paidUser = component.paidUser
        restoreHandler = component.restoreHandler
        preferences = component.preferences

        analytics = component.analytics

        // The repository, processor and connection helpers all receive this instance, so their
        // callbacks reach back into the members below.
        purchaseRepository.setListener(PurchaseRepositoryListener(this))
        productRepository.setListener(ProductRepositoryListener(this))
        purchaseProcessor.purchaseConfirmationProvider = CorePurchaseConfirmationProvider(this)
        purchaseProcessor.purchaseVerificationProvider = CorePurchaseVerificationProvider(this)

        // Subclass preparation runs before the service-connection listener is set, so it finishes
        // before any connection callback can arrive.
        onPrepare(arg)
        serviceConnection.setListener(ServiceConnectionListener(this))

        // The resume observer is registered last, once all collaborators are assigned.
        applicationState.lifecycle.addObserver(appLifecycleObserver)

        FelisErrorReporting.reportBreadcrumb(TAG, "load end")
    }

    open fun onPrepare(context: Context) {
        // to be overriden in subclasses
    }

    abstract fun setupStore(listener: StoreService.Listener)

    abstract fun queryProductDetails(
        products: List<InAppProduct>,
        callback: Callback<List<InAppProductDetails>>
    )

    abstract fun consumePurchase(
        product: InAppProduct,
        purchaseData: PurchaseData,
        callback: Callback<Unit>
    )

    abstract fun verifyPurchases(
        purchases: List<PurchaseData>,
        callback: Callback<List<PurchaseData>>
    )

    abstract fun launchPurchaseFlow(
        activity: Activity,
        product: InAppProduct,
        callback: BillingListener
    )

    /**
     * Default verification accepts every purchase; store implementations may override it.
     */
    open fun verifyPurchase(
        productDetails: InAppProductDetails,
        purchase: PurchaseData,
        promotionCode: String?,
        listener: Callback<com.ixtenix.felis.billing.api.Purchase.PurchaseVerificationData>
    ) {
        // Always reports the purchase as verified, whatever details or promotion code are passed.
        listener.onSuccess(PurchaseVerificationDataImpl(true))
    }

    private val available = true

    /**
     * available is a constant true.
     */
    override fun isAvailable(): Boolean = available

    override fun isSubscriptionCenterAvailable(): Boolean = false

    override fun openSubscriptionCenter(activity: Activity, packageName: String?) {
        // Runs on the billing scope, and the default launchSubscriptionCenter throws
        // IllegalStateException inside that coroutine.
        scope.launch {
            launchSubscriptionCenter(activity, packageName)
        }
    }

    open fun launchSubscriptionCenter(activity: Activity, packageName: String?) {
        error("Current billing implementation does not support opening subscription center")
    }

    override fun isPaidUser(): Boolean = paidUser.isPaid

    override fun attachActivity(activity: MainActivity) {
        // Rebuilds the holder only for a different activity; the old activity loses the holder's
        // lifecycle observer and its reference is cleared.
        if (activityHolder?.activity?.get() != activity) {
            activityHolder?.let { holder ->
                val reference = holder.activity
                reference.get()?.lifecycle?.removeObserver(holder.lifecycleObserver)
                reference.clear()
            }
            activityHolder = AppComponentHolder(activity)
        }
    }

    @CallSuper
    override fun handleIntent(intent: Intent) {
        // Subclasses overriding this must call super (@CallSuper) so the flag is reset.
        purchasing = false
    }

    override fun addPurchaseObserver(listener: FelisBillingBinding.PaidUserListener) {
        paidUser.addObserver(listener)
    }

    override fun removePurchaseObserver(listener: Billing.PaidUserListener) {
        paidUser.removeObserver(listener)
    }

    override fun loadProducts(products: List<InAppProduct>) {
        scope.launch {
            // This check runs inside the coroutine, so a load already in progress makes the new
            // request a no-op.
            if (loadProductsTask != null) return@launch
            runCatching {
                val task = component.createLoadProductsTask()
                loadProductsTask = task
                task(products)
            }.onSuccess { loadedProducts ->
                loadProductsTask = null

                // Marks the products for a reload on the next app resume.
                productsStale = true

                purchaseNotifier.notifyProductsLoaded(loadedProducts)

                // The processor is started after every successful load.
                purchaseProcessor.start()
            }.onFailure {
                // On failure no listener is notified; clearing the task only lets a later call try
                // again.
                loadProductsTask = null
            }
        }
    }

    override fun addProductsObserver(listener: FelisBillingBinding.ProductsListener) {
        purchaseNotifier.productListeners.addSynchronized(listener)
    }

    override fun removeProductsObserver(listener: FelisBillingBinding.ProductsListener) {
        // removeSynchronized takes the listener first and then the collection.
        removeSynchronized(listener, purchaseNotifier.productListeners)
    }

    override fun addPurchaseListener(listener: FelisBillingBinding.PurchaseListener) {
        purchaseNotifier.purchaseListeners.addSynchronized(listener)
    }

    override fun removePurchaseListener(listener: FelisBillingBinding.PurchaseListener) {
        removeSynchronized(listener, purchaseNotifier.purchaseListeners)
    }

    override fun purchase(activity: Activity, product: InAppProduct, promotionCode: String?): Boolean {
        // Only one purchase may be in progress at a time.
        val notifier = purchaseNotifier
        // Reserves the slot atomically. Buying product A while A or B is reserved returns false
        // and launches nothing.
        val started = synchronized(notifier.lock) {
            if (notifier.purchasing != null) {
                false
            } else {
                notifier.purchasing = product.id
                true
            }
        }
        if (!started) {
            return false
        }

        // The flag is set on the calling thread, before the coroutine is scheduled.
        purchaseInFlight.set(true)

        scope.launch {
            // The code is stored under the product id, and onPurchaseError deletes it under the
            // same id.
            preferences.setPendingPromotionCode(product.id, promotionCode)
            runCatching {
                // withConnection supplies the BillingListener that the subclass flow reports to.
                serviceConnection.withConnection { billingListener ->
                    launchPurchaseFlow(activity, product, billingListener)
                }
            }.onFailure { e ->
                purchasing = false
                // A launch failure goes through the common error path, which also releases the
                // reservation.
                onPurchaseError(PurchaseFailReason.Error(e))
            }
        }

        // True only means the flow was started, not that the purchase completed.
        return true
    }

    override fun confirmPurchase(product: InAppProduct) {
        scope.launch {
            runCatching {
                // A missing purchase throws PurchaseNotFoundException, which runCatching swallows,
                // so no state changes and no analytics event is sent.
                val purchase = purchaseRepository.getPurchaseAwaitingConfirmation(product.id)
                    ?: throw PurchaseNotFoundException()

                // The state is keyed by orderId, not by product id.
                purchaseRepository.updatePurchaseState(purchase.orderId, PurchaseState.ConfirmedByConsumer)
                purchase
            }.onSuccess { purchase ->
                analytics.send(PurchaseConfirmedEvent(product.id, purchase.purchaseToken, 0))
            }
        }
    }

    @Keep
    private fun testingToolsForceConsumeProduct(product: InAppProduct) {
        scope.launch {
            runCatching {
                val purchase: Purchase = purchaseRepository.getLatestPurchase(product.id)
                    ?: throw Exception("purchase not found")

                // The id is rewrapped as Consumable whatever its original type, so processPurchase
                // handles the latest purchase as a consumable; errors are swallowed.
                val consumable = InAppProductImpl(product.id, InAppProduct.InAppProductType.Consumable)

                purchaseProcessor.processPurchase(purchase, consumable, 0)
            }
        }
    }

    private fun onAppResume() {
        scope.launch {
            invalidateProducts()
        }
    }

    fun onPurchaseError(failReason: PurchaseFailReason) {
        // The flag and the pending callback are cleared synchronously, and the rest of the cleanup
        // runs on the scope.
        purchaseInFlight.set(false)

        pendingCallback?.post(handler, null)
        pendingCallback = null

        scope.launch {
            hideProgressDialog()

            val productId = purchaseNotifier.purchasing
            if (productId != null) {
                // If the product is unknown, listeners are not notified, but the promotion code is
                // still deleted and the event is still sent.
                val product = productRepository.getProduct(productId)
                if (product != null) {
                    purchaseNotifier.notifyPurchaseFailed(product, failReason)
                }

                preferences.deletePendingPromotionCode(productId)

                analytics.send(PurchaseFailedEvent(failReason, productId))
            }

            // Releases the reservation even when no product was reserved, so purchase can claim it
            // again.
            purchaseNotifier.purchasing = null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    private suspend fun invalidateProducts() {
        // Clearing the flag before loadProducts stops a second resume from queuing a duplicate
        // reload.
        if (productsStale) {
            productsStale = false

            val products = productRepository.getProducts()
            loadProducts(products)
        }
    }

    private fun showProgressDialog() {
        // Navigates only when no dialog is recorded and a live activity is held.
        if (!progressDialogShowing) {
            val activity = activityHolder?.activity?.get()
            if (activity != null) {
                progressDialogShowing = true
                activity.findNavigation()!!.navigate(Destination.ProgressDialog)
            }
        }
    }

    private fun hideProgressDialog() {
        // If the activity is gone, the flag is still cleared and nothing is popped.
        if (progressDialogShowing) {
            progressDialogShowing = false
            val activity = activityHolder?.activity?.get()
            if (activity != null) {
                activity.findNavigation()?.popBackStack()
            }
        }
    }

    companion object {

        /**
         * Tag for the breadcrumbs that load reports.
         */
        private const val TAG = "BillingCore"

    }
}
