package di

import android.content.Context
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

    override fun adConfig(): AdConfig = adConfig
    override fun sessionTracker(): Any = session
    override fun performanceTracker(): PerformanceTracker = AppRuntime.performanceTracker()

    override fun provideApplicationState(): ApplicationState = core.applicationState
    override fun provideConfig(): Config = core.felisConfigProvider.get()
    override fun provideEnvironmentInfo(): EnvironmentInfo = environmentInfo
    override fun provideConnectivityObserver(): ConnectivityObserver = core.connectivityObserverProvider.get()
    override fun provideSession(): Session = session
}
