package tracking

import analyticsevent.AnalyticsEvent
import com.ixtenix.felis.core.analytics.tracker.external.ExternalAnalyticsTracker
import com.ixtenix.funnetworks.analytics.bigquery.BigQueryEvent
import com.ixtenix.funnetworks.grid.GridManager
import externalanalytics.AnalyticsRecord
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import java.util.Collections

/**
 * Records the events in order until they are sent: the app's own events, the external ones and
 * the engine's BigQuery events (raw bytes). In parental mode no external event is recorded. The
 * app's own events also go to the [tracker] that sends them (the Felis core's O7 tracker), the
 * external ones to the [externalTracker], the BigQuery ones to the app's BigQuery tracker.
 */
class AnalyticsImpl(
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate),
    private val tracker: AnalyticsTracker? = null,
    private val externalTracker: ExternalAnalyticsTracker? = null,
) : Analytics {
    val events: MutableList<AnalyticsEvent> = Collections.synchronizedList(ArrayList())
    val externalEvents: MutableList<AnalyticsRecord> = Collections.synchronizedList(ArrayList())
    val bqEvents: MutableList<ByteArray> = Collections.synchronizedList(ArrayList())

    @Volatile
    var parentalMode = false
        private set

    override fun logEvent(event: AnalyticsEvent) {
        events.add(event)
        tracker?.logEvent(event)
    }

    override fun logExternalEvent(record: AnalyticsRecord) {
        if (!parentalMode) {
            externalEvents.add(record)
            externalTracker?.logEvent(record)
        }
    }

    override fun setParentalMode(enabled: Boolean) {
        parentalMode = enabled
    }

    /** Hands the engine's event (a BigQuery event's JSON) to the app's BigQuery pipeline, as it is. */
    suspend fun storeBqEvent(data: ByteArray) {
        bqEvents.add(data)
        GridManager.getBigQueryTracker().addEvent(BigQueryEvent(String(data)), true)
    }
}
