/*
 * Acts as the abstract billing entry point, and load must run first: it fills every lateinit
 * dependency from a shared AppComponent, installs the subclass's four store operations as
 * callbacks in the repositories and purchase processor, and registers for process lifecycle
 * events. Most public operations, such as purchase, restore, consume, failure handling and product
 * refresh, launch a coroutine on scope that hands this instance to a suspend function, so they
 * return before the work finishes. Purchases run one at a time: purchaseNotifier.pendingProductId,
 * guarded by its lock, holds the product being bought. Listeners are registered in synchronized
 * collections on purchaseNotifier or the paid-user controller.
 */
package app.billing.store

import analytics.AnalyticsHandler
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import api.BillingManager
import api.ConnectionListenerItem
import api.Product
import api.ProductInfo
import api.PurchaseFailure
import api.PurchaseListener
import app.core.addSynchronized
import app.core.removeSynchronized
import app.navigation.LifecycleCallbacks
import app.session.AppResumeHandler
import billing.ProductLocalSource
import billing.ProductRepository
import billing.PurchaseRepository
import billing.PurchaseRepositoryImpl
import billingimpl.BillingCoreImpl
import billingimpl.PurchaseUpdateHandlerFactory
import client.StoreClientFactory
import client.StoreDefaultsFactory
import com.ixtenix.felis.billing.core.BillingResultListener
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import com.ixtenix.felis.billing.core.domain.InAppPurchase
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import connection.ConnectionProviderHolder
import core.Platform
import dagger.internal.DoubleCheck
import dagger.internal.Preconditions
import di.AppComponent
import di.AppComponentImpl
import di.SwitchingProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import lifecycle.provider.ApplicationState
import lifecycle.provider.ProcessLifecycleProvider
import loaders.ProductDetailsLoader
import loaders.PurchaseLoader
import mapper.ResultMapper
import mapping.toProductInfo
import results.ResultHandler
import ui.ActivityHolder
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean

abstract class BillingCore : BillingManager, AppResumeHandler {

    /**
     * Cleared by onNewIntent; nothing else in this class reads or sets it.
     */
    var intentHandled = false
    /**
     * When true, the next onAppResume reloads the products held in the local product source and
     * clears the flag.
     */
    var productsDirty = false
    /**
     * refreshProducts cancels this job before starting another one, and skips a request when this
     * is non-null and the list equals lastProducts.
     */
    var productLoadJob: Job? = null
    var lastProducts: List<Product>? = null

    /**
     * Timeout runnable for the current purchase; onPurchaseFailed removes it from the main handler
     * and sets this to null.
     */
    var timeoutTask: PurchaseTimeoutTask? = null
    lateinit var component: AppComponent
    lateinit var applicationState: ApplicationState
    lateinit var scope: CoroutineScope

    lateinit var serviceConnection: ServiceConnection
    lateinit var productRepository: ProductRepository
    lateinit var purchaseRepository: PurchaseRepository
    lateinit var purchaseProcessor: PurchaseProcessor

    lateinit var paidUser: ConsentController
    lateinit var billingConfig: BillingConfig
    lateinit var resultMapper: ResultMapper
    var activityRef: ActivityHolder? = null
    lateinit var appContext: Context
    /**
     * Set to true in purchase after the slot is reserved, and reset to false in onPurchaseFailed.
     */
    val purchasePending = AtomicBoolean(false)
    /**
     * The main-thread Handler is created on first use, so constructing this object does not touch
     * the main Looper.
     */
    val mainHandler = lazy { Handler(Looper.getMainLooper()) }
    /**
     * Added as an observer of the process lifecycle at the end of load.
     */
    val lifecycleObserver = LifecycleCallbacks(this, 3)
    lateinit var timeSource: AnalyticsHandler
    lateinit var purchaseNotifier: PurchaseNotifier
    override fun isAvailable() = true

    override fun addPaidUserListener(listener: ConnectionListenerItem) {
        (paidUser as ConsentControllerImpl).listeners.addSynchronized(listener)
    }

    /**
     * Checks and sets pendingProductId in one synchronized block, so two concurrent calls cannot
     * both reserve the slot. For example, while product "a" is pending, a purchase of "b" returns
     * false and launches nothing. A result of true only means the purchase flow was started, not
     * that the purchase completed.
     */
    override fun purchase(activity: FragmentActivity, product: Product, payload: String?): Boolean {
        val registered = synchronized(purchaseNotifier.lock) {
            if (purchaseNotifier.pendingProductId == null) {
                purchaseNotifier.pendingProductId = product.id
                true
            } else {
                false
            }
        }
        if (!registered) return false

        purchasePending.set(true)
        scope.launch {
            startPurchase(this@BillingCore, product, payload, activity)
            Unit
        }
        return true
    }

    override fun onNewIntent(intent: Intent?) {
        intentHandled = false
    }

    override fun restorePurchases(activity: FragmentActivity, payload: String?) {
        scope.launch {
            restoreFlow(this@BillingCore, activity, payload)
            Unit
        }
    }

    override fun removePaidUserListener(listener: ConnectionListenerItem) {
        (paidUser as ConsentControllerImpl).listeners.removeSynchronized(listener)
    }

    override fun removePurchaseListener(listener: PurchaseListener) {
        purchaseNotifier.purchaseListeners.removeSynchronized(listener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        return
    }

    override fun addPurchaseListener(listener: PurchaseListener) {
        purchaseNotifier.purchaseListeners.addSynchronized(listener)
    }

    override fun isPaidUserActive(): Boolean = (paidUser as ConsentControllerImpl).isActive()
    override fun removeProductListener(listener: ResultHandler) {
        purchaseNotifier.resultListeners.removeSynchronized(listener)
    }

    /**
     * Does nothing when the same activity is already held. Otherwise it removes the previous
     * holder's lifecycle observer and clears its reference before wrapping the new activity, so
     * the old activity is no longer held here.
     */
    override fun bindActivity(activity: FragmentActivity) {
        if (activityRef?.activityReference?.get() != activity) {
            val previous = activityRef
            if (previous != null) {
                previous.activityReference.get()?.lifecycle?.removeObserver(previous.observer)
                previous.activityReference.clear()
            }
            activityRef = ActivityHolder(activity)
        }
    }

    /**
     * Clears the pending flag and the timeout synchronously, then reports the failure
     * asynchronously through failureFlow.
     */
    fun onPurchaseFailed(failReason: PurchaseFailure) {
        purchasePending.set(false)
        // Removing the posted task stops a queued timeout from reporting a second failure for the
        // same attempt. Reading mainHandler.value creates the handler here if it does not exist
        // yet.
        timeoutTask?.let(mainHandler.value::removeCallbacks)
        timeoutTask = null
        scope.launch {
            failureFlow(this@BillingCore, failReason)
            Unit
        }
    }

    /**
     * Only one product load runs at a time, because a new request cancels the previous job. For
     * example, a call with [A, B] returns at once while lastProducts equals [A, B] and a job
     * exists, while a call with [A] cancels that job and starts a new one. Lists are compared
     * element by element.
     */
    override fun refreshProducts(products: List<Product>) {
        if (lastProducts == products && productLoadJob != null) {
            return
        }
        productLoadJob?.cancel(CancellationException("new product list load request, cancel old one"))
        val job = scope.launch {
            loadProductsFlow(this@BillingCore, products)
            Unit
        }
        productLoadJob = job
    }

    override fun addProductListener(listener: ResultHandler) {
        purchaseNotifier.resultListeners.addSynchronized(listener)
    }

    /**
     * Reads the stored flag from the paid-user controller's preferences; if no value is stored,
     * the result is false.
     */
    override fun isPaidUser(): Boolean =
        (paidUser as ConsentControllerImpl).preferences.get().getBoolean("PaidUser.isPaidUser", false)

    override fun purchaseProduct(activity: FragmentActivity, productId: String, payload: String?): Boolean {
        // An id unknown to the local product source returns false without reserving the purchase
        // slot.
        val product = (productRepository as ProductLocalSource).findProduct(productId) ?: return false
        return purchase(activity, product, payload)
    }

    /**
     * Must run before any other method, because the lateinit fields read elsewhere are assigned
     * only here, and a later call reassigns them. It also casts this to BillingCoreImpl, so it
     * throws for any other subclass.
     */
    override fun load(arg: Context) {
        FelisErrorReporting.reportBreadcrumb("BillingCore", "load start")
        appContext = arg.applicationContext
        // Creates the process-wide component only once; later load calls, from this instance or
        // any other, reuse it.
        if (AppComponent.instance == null) {
            val platform = Platform.get()
            AppComponent.instance = AppComponentImpl(platform)
        }
        val instance = AppComponent.instance
            ?: throw UninitializedPropertyAccessException("lateinit property instance has not been initialized")
        component = instance
        val applicationState = instance.platform.applicationState()
        // Dagger's checkNotNullFromComponent throws if the component returned null, so a missing
        // dependency fails here rather than at first use.
        Preconditions.checkNotNullFromComponent(applicationState)
        this.applicationState = applicationState
        scope = (component as AppComponentImpl).platform.scope()
        Preconditions.checkNotNullFromComponent((component as AppComponentImpl).platform.defaultDispatcher())
        serviceConnection = (component as AppComponentImpl).serviceConnectionProvider.get()
        productRepository = (component as AppComponentImpl).productRepositoryProvider.get()
        purchaseRepository = (component as AppComponentImpl).purchaseRepositoryProvider.get()
        val history = (component as AppComponentImpl).historyRepositoryProvider.get()
        purchaseProcessor = (component as AppComponentImpl).purchaseProcessorProvider.get()
        purchaseNotifier = (component as AppComponentImpl).purchaseNotifierProvider.get()
        paidUser = (component as AppComponentImpl).paidUserProvider.get()
        val spendGuard = (component as AppComponentImpl).spendGuardProvider.get()
        billingConfig = (component as AppComponentImpl).billingConfigProvider.get()
        val timeSource = (component as AppComponentImpl).platform.analytics()
        Preconditions.checkNotNullFromComponent(timeSource)
        this.timeSource = timeSource
        resultMapper = ResultMapper()
        (purchaseRepository as PurchaseRepositoryImpl).purchasesLoader = ::loadPurchases
        (productRepository as ProductLocalSource).dataSource = ::loadProductDetails
        // As with the repository loaders above, the processor calls back into the subclass through
        // these references. Both are assigned before processPendingPurchases is launched on the
        // processor's own scope.
        val processor = purchaseProcessor
        processor.confirmPurchase = ::confirmPurchase
        processor.verifyPurchase = ::verifyPurchase
        processor.processingJob = processor.scope.launch {
            processor.processPendingPurchases()
        }

        // Wires the dependencies of the concrete billing implementation.
        val impl = this as BillingCoreImpl
        val platform = Platform.get()
        val clientDependencyProvider = SwitchingProvider(platform, 27)
        val sharedDependencyProvider = SwitchingProvider(platform, 28)
        val handlerDependencyProvider = SwitchingProvider(platform, 26)
        // DoubleCheck.provider caches the first instance it creates, so the purchase update
        // handler and the store client are each created at most once per load and shared by every
        // consumer below.
        val purchaseUpdateHandlerProvider =
            DoubleCheck.provider(PurchaseUpdateHandlerFactory(handlerDependencyProvider))
        val storeClientProvider = DoubleCheck.provider(
            StoreClientFactory(clientDependencyProvider, sharedDependencyProvider, purchaseUpdateHandlerProvider)
        )
        val mainScope = platform.mainScope()
        Preconditions.checkNotNullFromComponent(mainScope)
        impl.mainScope = mainScope
        val mainDispatcher = platform.mainDispatcher()
        Preconditions.checkNotNullFromComponent(mainDispatcher)
        impl.mainDispatcher = mainDispatcher
        // Each DoubleCheck.lazy over the caching storeClientProvider resolves to the same store
        // client, so the purchase loader, the product loader and storeClient all share one
        // instance.
        val purchaseClient = DoubleCheck.lazy(storeClientProvider)
        val purchaseAnalytics = platform.analytics()
        Preconditions.checkNotNullFromComponent(purchaseAnalytics)
        val purchaseDispatcher = platform.defaultDispatcher()
        Preconditions.checkNotNullFromComponent(purchaseDispatcher)
        impl.purchaseLoader = PurchaseLoader(purchaseClient, purchaseAnalytics, purchaseDispatcher)
        val productClient = DoubleCheck.lazy(storeClientProvider)
        val productAnalytics = platform.analytics()
        Preconditions.checkNotNullFromComponent(productAnalytics)
        val productDispatcher = platform.defaultDispatcher()
        Preconditions.checkNotNullFromComponent(productDispatcher)
        impl.productDetailsLoader = ProductDetailsLoader(productClient, productAnalytics, productDispatcher)
        impl.storeDefaults = DoubleCheck.lazy(StoreDefaultsFactory.INSTANCE)
        impl.storeClient = DoubleCheck.lazy(storeClientProvider)
        // Obtained right away, so the back-references below can be set on it immediately.
        impl.purchaseUpdateHandler = purchaseUpdateHandlerProvider.get()
        val analytics = platform.analytics()
        Preconditions.checkNotNullFromComponent(analytics)
        impl.analytics = analytics
        impl.sharedDependency = DoubleCheck.lazy(sharedDependencyProvider)
        val purchaseUpdateHandler = impl.purchaseUpdateHandler
        val handlerScope = impl.mainScope
        // Uses handlerScope, which was read from impl.mainScope, so these lines must stay after
        // mainScope is assigned above.
        purchaseUpdateHandler.billingCore = impl
        purchaseUpdateHandler.scope = handlerScope

        (serviceConnection as ServiceConnectionImpl).connectionProvider = ConnectionProviderHolder(this)
        (this.applicationState as ProcessLifecycleProvider).lifecycle.addObserver(lifecycleObserver)

        // Logged only when every step above, including the lifecycle observer registration,
        // finished without throwing.
        FelisErrorReporting.reportBreadcrumb("BillingCore", "load end")
    }

    override fun getProductDetails(productId: String): ProductInfo? {
        val details: InAppProductDetails? = (productRepository as ProductLocalSource).findProductDetails(productId)
        // Returns null when the local source holds no details for the id; otherwise it maps them
        // with a null second argument.
        return if (details != null) toProductInfo(details, null) else null
    }

    override fun consumeProduct(product: Product) {
        scope.launch {
            consumeFlow(this@BillingCore, product)
            Unit
        }
    }

    override fun onAppResume() {
        scope.launch {
            invalidateProducts()
        }
    }

    /**
     * Runs on scope after a resume and reloads only when productsDirty was set; the flag is
     * cleared before the reload starts.
     */
    private suspend fun invalidateProducts() {
        if (productsDirty) {
            productsDirty = false
            // Copies the repository's products into a new list, so the request works on a snapshot
            // that later changes to the source's list do not alter.
            val products = ArrayList((productRepository as ProductLocalSource).products)
            refreshProducts(products)
        }
    }

    /**
     * Store operations that the subclass supplies. load passes loadPurchases and
     * loadProductDetails to the repositories, and confirmPurchase and verifyPurchase to the
     * purchase processor; each one reports back through its listener.
     */
    abstract fun loadPurchases(products: List<Product>, listener: BillingResultListener)

    abstract fun loadProductDetails(products: List<Product>, listener: BillingResultListener)

    abstract fun confirmPurchase(product: Product, purchase: InAppPurchase, listener: BillingResultListener)

    abstract fun verifyPurchase(
        details: InAppProductDetails,
        purchase: InAppPurchase,
        payload: String,
        listener: BillingResultListener
    )
}
