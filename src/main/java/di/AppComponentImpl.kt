package di

import android.content.Context
import app.billing.store.BillingConfig
import app.billing.store.BillingConnector
import app.billing.store.ConsentController
import app.billing.store.ConsentControllerImpl
import app.billing.store.PurchaseNotifier
import app.billing.store.PurchaseProcessor
import app.billing.store.ServiceConnection
import app.billing.store.SpendGuard
import billing.ProductLocalSource
import billing.ProductRepository
import billing.PurchaseRepository
import billing.PurchaseRepositoryImpl
import com.ixtenix.sabretooth.R
import core.Platform
import app.installed.AdConfig
import app.installed.AdConfigImpl
import app.threadstats.ThreadStackMatcher
import app.threadstats.ThreadStatsConfig
import appstate.ApplicationState
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.info.EnvironmentInfo
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.core.database.FelisDatabase
import dagger.internal.DoubleCheck
import environment.EnvironmentInfoImpl
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import performance.PerformanceTracker
import runtime.AppInfo
import runtime.AppRuntime
import runtime.CommonQueryParams
import runtime.SystemFeatures
import sdk.framework.core.runtime.di.CoreComponent
import sdk.framework.core.runtime.di.CoreComponentImpl
import session.SessionImpl
import javax.inject.Provider

/**
 * The app's component as crash reporting and the Felis trackers reach it, over the application
 * [context]; the Felis parts (config, connectivity, application state) are the Felis core's.
 */
class AppComponentImpl(val context: Context) : AppComponent {
    constructor(platform: Platform) : this(platform.context)

    // The billing core's parts, new for each core that loads. A core's store connection and
    // purchase store are shared by its parts: asking for the connection, as the core's load does
    // first, starts the parts of that core.
    private inner class BillingParts {
        val connection = BillingConnector(platform.scope(), platform.analytics())
        val purchases = PurchaseRepositoryImpl()
    }
    private var billingParts: BillingParts? = null
    private val billing get() = billingParts ?: BillingParts().also { billingParts = it }
    val serviceConnectionProvider: Provider<ServiceConnection> = Provider { BillingParts().also { billingParts = it }.connection }
    val purchaseRepositoryProvider: Provider<PurchaseRepository> = Provider { billing.purchases }
    /** The user's purchase history is what the purchase repository holds. */
    val historyRepositoryProvider: Provider<PurchaseRepository> get() = purchaseRepositoryProvider
    val productRepositoryProvider: Provider<ProductRepository> = Provider {
        ProductLocalSource(billing.connection, billing.purchases, platform.analytics(), platform.defaultDispatcher())
    }
    val purchaseProcessorProvider: Provider<PurchaseProcessor> = Provider { PurchaseProcessor(platform.scope()) }
    val purchaseNotifierProvider: Provider<PurchaseNotifier> = Provider { PurchaseNotifier() }
    val paidUserProvider: Provider<ConsentController> = Provider {
        ConsentControllerImpl(Provider { platform.context.getSharedPreferences("BillingPreferences", Context.MODE_PRIVATE) })
    }
    /** PurchaseGuard, the one SpendGuard, is not built (see left-out.txt). */
    val spendGuardProvider: Provider<SpendGuard?> = Provider { null }
    /** The backend that verifies receipts: the billing_verification_url setting, or prefs "billingVerificationUrl". */
    val billingConfigProvider: Provider<BillingConfig> = Provider {
        BillingConfig(
            platform.context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("billingVerificationUrl", null)
                ?: platform.context.getString(R.string.billing_verification_url)
        )
    }

    private val adConfig by lazy { AdConfigImpl() }
    private val session by lazy { SessionImpl() }
    private val environmentInfo by lazy { EnvironmentInfoImpl(context) }
    private val core get() = CoreComponent.get() as CoreComponentImpl
    val threadStatsProvider: Provider<ThreadStatsConfig> = Provider { ThreadStatsConfig(ThreadStackMatcher(), Dispatchers.Default) }
    val environmentInfoProvider: Provider<Any> = Provider { environmentInfo }
    val commonQueryParamsProvider: Provider<CommonQueryParams> =
        Provider { CommonQueryParams(AppInfo(context, SystemFeatures(Provider { context }, arrayListOf()))) }
    val dispatcherProvider: Provider<CoroutineDispatcher> = Provider { Dispatchers.IO.limitedParallelism(1) }
    val databaseProvider: Provider<FelisDatabase> = DoubleCheck.provider(Provider { FelisDatabase.create(context) })

    /** The video gallery's interstitials (the cinema's): a new controller each time. */
    val interstitialProvider: Provider<ads.InterstitialController> = Provider { videogallery.VideoGalleryOpener.component.appComponent.interstitialProvider.get() }
    /** The Felis core, whose service the gallery's player is set up with. */
    val coreComponent: CoreComponent get() = core

    override fun adConfig(): AdConfig = adConfig
    override fun sessionTracker(): Any = session
    override fun performanceTracker(): PerformanceTracker = AppRuntime.performanceTracker()

    override fun provideApplicationState(): ApplicationState = core.applicationState
    override fun provideConfig(): Config = core.felisConfigProvider.get()
    override fun provideEnvironmentInfo(): EnvironmentInfo = environmentInfo
    override fun provideConnectivityObserver(): ConnectivityObserver = core.connectivityObserverProvider.get()
    override fun provideSession(): Session = session
}
