package reporting

import app.crashreport.threadStatsLoader
import app.threadstats.ThreadStatistics
import app.threadstats.ThreadStatsConfig
import com.bugsnag.android.Event
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/** Adds what a report needs beyond the error itself. */
object ThrowableUtils {
    /** The thread counts, taken in [scope], go to the report's "threads" section. */
    suspend fun enrichEvent(event: Event, config: ThreadStatsConfig, scope: CoroutineScope) {
        val stats = scope.async(block = threadStatsLoader(config)).await() as ThreadStatistics
        event.addMetadata("threads", "total", stats.totalCount)
        stats.categories.forEach { (name, count) -> event.addMetadata("threads", name, count) }
    }
}
