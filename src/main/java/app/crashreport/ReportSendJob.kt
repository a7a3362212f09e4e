/*
 * Delegates enrichment of a Bugsnag event with thread statistics to ThrowableUtils, passing
 * GlobalScope as the scope.
 */
package app.crashreport

import com.bugsnag.android.Event
import kotlinx.coroutines.GlobalScope
import reporting.ThrowableUtils
import app.threadstats.ThreadStatsConfig

class ReportSendJob(private val report: Event, private val sender: ThreadStatsConfig) {

    suspend fun send() {
        ThrowableUtils.enrichEvent(report, sender, GlobalScope)
    }
}
