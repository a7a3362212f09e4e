package sdk.framework.core.runtime.config.observers

import android.content.Context
import androidx.lifecycle.Observer
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.funnetworks.analytics.bigquery.BigQueryTracker
import com.ixtenix.funnetworks.consent.ConsentTool
import com.ixtenix.funnetworks.push.PushHandler
import com.ixtenix.funnetworks.remoteconfig.domain.RemoteConfigManagerImpl
import dagger.Lazy
import org.json.JSONObject
import push.PushNotifications

/**
 * On each config: the BigQuery tracker takes the events URLs ("bqU") and its batching setting
 * again, and the consents follow it; with the network up the waiting events are sent, and an
 * opted-in push token is registered again (the push backend's URL comes with the config).
 */
class ConfigChangeObserver(
    private val config: RemoteConfigManagerImpl,
    private val tracker: BigQueryTracker,
    private val repository: ConsentTool,
    private val connectivity: ConnectivityObserver,
    private val primaryService: Lazy<BigQueryTracker>,
    private val secondaryService: Lazy<Context>,
) : Observer<JSONObject> {
    override fun onChanged(value: JSONObject) {
        value.optJSONArray("bqU")?.let { urls ->
            tracker.setEventUrl(secondaryService.get(), List(urls.length()) { urls.getString(it) })
        }
        tracker.onGridLoad()
        repository.onReceiveNewGrid()
        if (!connectivity.isConnected) return
        primaryService.get().sendEventsToBackend()
        val context = secondaryService.get()
        if (config.serviceUrls.pushNotificationProvider != null && PushHandler.isUserOptedInPushNotifications(context)) {
            PushNotifications.sendSubscribed(context, false)
        }
    }
}
