package sdk.framework.core.runtime.di

import android.app.Application
import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import appstate.ApplicationState
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.core.R
import com.ixtenix.funnetworks.AppConfig as LegacyAppConfig
import com.ixtenix.felis.core.appdevice.AppDeviceContext
import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsTracker
import com.ixtenix.felis.core.config.Config
import tracking.AnalyticsTracker
import com.ixtenix.felis.core.config.ConfigImpl
import com.ixtenix.felis.core.config.RemoteConfigRepository
import com.ixtenix.felis.core.config.RemoteConfigRepositoryImpl
import com.ixtenix.felis.core.info.EnvironmentInfo
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserverLegacy
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import com.ixtenix.funnetworks.consent.ConsentTool
import com.ixtenix.funnetworks.grid.GridManager
import com.ixtenix.funnetworks.remoteconfig.domain.RemoteConfigManagerImpl
import com.ixtenix.funnetworks.servicelocator.ServiceLocator
import component.AppComponentImpl
import configdata.ConfigCache
import configdata.MetadataProvider
import configdata.NetworkClient
import environment.EnvironmentInfoImpl
import java.io.File
import json.JsonParser
import mapping.ConfigMapper
import servicediscovery.ServiceDiscovery
import analytics.AnalyticsImpl
import android.net.Uri
import kotlinx.coroutines.flow.filterNotNull
import dagger.internal.DoubleCheck
import injection.ComponentRegistry
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import sdk.framework.core.dependencies.LegacyDependencies
import sdk.framework.core.runtime.activity.ActivityTracker
import sdk.framework.core.runtime.di.modules.CoreModule
import sdk.framework.core.runtime.stage.StageListener
import sdk.framework.core.runtime.stage.StageTracker
import sdk.framework.legacy.util.StartupLog

/**
 * The Felis core as FelisInitProvider starts it: the legacy services are installed, the app's
 * component and device context are published, and the remote config repository starts: it reads
 * the cached config, then fetches it on every app resume, when the network comes back while the
 * app is paused and when the backend moves the user to another uid. Each config that it holds
 * also goes to the legacy config manager. The O7 analytics tracker starts after it.
 */
class CoreComponentImpl(
    module: CoreModule,
    val context: Context,
    val application: Application,
    val legacyDependencies: LegacyDependencies,
) : CoreComponent {
    private val scope = module.scope()
    private val stageTracker = StageTracker()
    private val services = legacyDependencies.services4Dependency

    /** The process's lifecycle: started while any activity is visible. */
    val applicationState = object : ApplicationState {
        override val lifecycle: Lifecycle get() = ProcessLifecycleOwner.get().lifecycle
    }

    val initializerProvider: Provider<Initializer> = DoubleCheck.provider(Provider { Initializer() })
    val registryProvider: Provider<Registry> = Provider { Registry }
    val primaryEntryProvider: Provider<Any> = DoubleCheck.provider(Provider { AppComponentImpl(context) })
    val secondaryEntryProvider: Provider<AppDeviceContext> = Provider { services.appDeviceContext }
    val stageListenerProvider: Provider<StageListener> = Provider { StageListener { StartupLog.log("stage $it") } }
    val startupTaskProvider: Provider<Runnable> = Provider {
        Runnable {
            configRepositoryProvider.get().initialize()
            di.AppComponent.instance = di.AppComponentImpl(context)
            analyticsTrackerProvider.get().load(context)
        }
    }
    /** The O7 analytics tracker: the app's events are stored and sent in batches to the backend. */
    val analyticsTrackerProvider: Provider<AnalyticsTracker> = DoubleCheck.provider(Provider { O7AnalyticsTracker() })
    val lifecycleRegistrarProvider: Provider<LifecycleRegistrar> = Provider { LifecycleRegistrar() }
    val activityTrackerProvider: Provider<ActivityTracker> = DoubleCheck.provider(Provider { ActivityTracker() })
    val configProvider: Provider<RemoteConfigManagerImpl> = Provider { services.remoteConfigManager }
    val complianceProvider: Provider<ConsentTool> = Provider { ConsentTool.getInstance(context) }
    val connectivityObserverProvider: Provider<ConnectivityObserver> =
        DoubleCheck.provider(Provider { ConnectivityObserverLegacy(context, applicationState, scope) })
    val trackerProvider: Provider<com.ixtenix.funnetworks.analytics.bigquery.BigQueryTracker> = Provider { GridManager.getBigQueryTracker() }
    val repositoryProvider: Provider<ConsentTool> = complianceProvider
    val primaryServiceProvider: Provider<com.ixtenix.funnetworks.analytics.bigquery.BigQueryTracker> = trackerProvider
    val secondaryServiceProvider: Provider<Context> = Provider { context }
    val configObserverProvider: Provider<Observer<JSONObject>> =
        Provider { Observer { FelisErrorReporting.addMetadata("O7", "remoteConfig", it.optString("version")) } }

    val environmentInfoProvider: Provider<EnvironmentInfo> = DoubleCheck.provider(Provider { EnvironmentInfoImpl(context) })
    internal val configRepositoryProvider: Provider<RemoteConfigRepository> = DoubleCheck.provider(Provider {
        val prefs = context.getSharedPreferences("felisConfig", Context.MODE_PRIVATE)
        val serviceDiscovery = ServiceDiscovery { Uri.parse(config().configUrl).buildUpon().appendQueryParameter("uid", services.uidRetriever.uid).toString() }
        RemoteConfigRepositoryImpl(
            applicationState,
            NetworkClient(serviceDiscovery),
            MetadataProvider(prefs),
            ConfigMapper(),
            JsonParser(),
            connectivityObserverProvider.get(),
            ConfigCache(File(context.filesDir, "remoteConfig.json")),
            { services.uidRetriever },
            environmentInfoProvider.get(),
            { serviceDiscovery },
            { AnalyticsImpl() },
            scope,
            Dispatchers.Main,
            Dispatchers.IO,
        )
    })
    val felisConfigProvider: Provider<Config> = DoubleCheck.provider(Provider { ConfigImpl(configRepositoryProvider.get()) })

    override fun stageTracker(): StageTracker = stageTracker

    override fun config(): RemoteConfigManagerImpl = configProvider.get()

    override fun scope(): CoroutineScope = scope

    override fun appConfig(): Config = felisConfigProvider.get()

    override fun applicationState(): ApplicationState = applicationState

    private val jsonParser by lazy { JsonParser() }

    override fun jsonParser(): JsonParser = jsonParser

    /** Where the game wall reads its files. */
    val storageDispatcherProvider: Provider<CoroutineDispatcher> = Provider { Dispatchers.IO }


    /**
     * Installs the legacy services that the rest of the app finds through static holders, and
     * tells the legacy code the build type (felis_app_build_type) once per process.
     */
    inner class Initializer {
        fun initialize() {
            if (LegacyAppConfig.o7BuildType < 0) {
                LegacyAppConfig.o7BuildType = when (context.getString(R.string.felis_app_build_type)) {
                    "devel" -> LegacyAppConfig.DEVEL
                    "prod" -> LegacyAppConfig.PROD
                    else -> LegacyAppConfig.RELEASE
                }
            }
            legacyDependencies.dispatcherProviderDependency.install()
            services.install()
            ServiceLocator.remoteConfigManager = services.remoteConfigManager
        }
    }

    /** Publishes the app's component (for receivers) and the device context (for the legacy code). */
    object Registry {
        fun register(component: Any, appDeviceContext: AppDeviceContext) {
            ComponentRegistry.component = component
            FelisCore.appDeviceContext = appDeviceContext
        }
    }

    /** Hands each config that the repository holds to the legacy config manager. */
    inner class LifecycleRegistrar {
        fun register(application: Application) {
            val repository = configRepositoryProvider.get()
            scope.launch {
                repository.getState().flow.filterNotNull().collect { repository.getRawData()?.let { config().update(it) } }
            }
        }
    }
}
