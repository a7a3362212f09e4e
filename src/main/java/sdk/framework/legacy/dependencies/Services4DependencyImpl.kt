package sdk.framework.legacy.dependencies

import android.content.Context
import com.ixtenix.felis.core.appdevice.AppConfig
import com.ixtenix.felis.core.appdevice.AppDeviceContextImpl
import com.ixtenix.felis.core.di.FelisCoreComponent
import com.ixtenix.felis.core.info.uid.UidRetriever
import com.ixtenix.funnetworks.AppConfig as LegacyAppConfig
import com.ixtenix.funnetworks.FunNetworks
import com.ixtenix.funnetworks.R
import com.ixtenix.funnetworks.grid.GridManager
import com.ixtenix.funnetworks.remoteconfig.domain.RemoteConfigManagerImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The legacy (funnetworks) services that the Felis core hands out: the app and device context, the
 * remote config, and the grid's context.
 */
class Services4DependencyImpl(private val context: Context) {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    val remoteConfigManager by lazy { RemoteConfigManagerImpl(context) }

    /** The app's uid, one for the device context and the remote config (which may move it); a first start asks the sibling apps for it. */
    val uidRetriever by lazy {
        UidRetriever(context).also { scope.launch(start = CoroutineStart.UNDISPATCHED) { it.askSiblingApps(FelisCoreComponent.getInstance().requestActivitiesHandler) } }
    }

    val appDeviceContext: com.ixtenix.felis.core.appdevice.AppDeviceContext by lazy {
        val prefs = dagger.Lazy { context.getSharedPreferences("prefs", Context.MODE_PRIVATE) }
        AppDeviceContextImpl(
            context,
            AppConfig("Sabretooth", "GooglePlay", LegacyAppConfig.libraryVersion),
            uidRetriever,
            null,
            prefs,
            Dispatchers.Default,
            Dispatchers.IO,
            scope,
        )
    }

    /**
     * Points the legacy backend's base URL and the BigQuery events URL at the local backend
     * (legacy_backend_url) unless they are set already, and gives the grid its context.
     */
    fun install() {
        val prefs = context.getSharedPreferences(FunNetworks.SHARED_PREFERENCES, Context.MODE_PRIVATE)
        val backend = context.getString(R.string.legacy_backend_url)
        if (!prefs.contains("apps")) FunNetworks.setBaseUrl(context, backend)
        if (!prefs.contains("eventsUrlOverride")) prefs.edit().putString("eventsUrlOverride", "$backend/events").apply()
        GridManager.init(context)
    }
}
