package ad.omid

import android.app.Activity
import com.iab.omid.library.outfit7.Omid
import ads.config.LoaderConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/** Open Measurement's background work for an ad: its service script and the SDK's activation. */
class BackgroundTasks(var config: LoaderConfig) {
    val scope = CoroutineScope(SupervisorJob())

    /**
     * The config repository that ad/omid/ConfigLoader reads it from is absent, so the loader
     * config stays the one the renderer settings give.
     */
    fun loadConfig() = config

    fun activateSession(activity: Activity) {
        Omid.activate(activity.applicationContext)
    }
}
