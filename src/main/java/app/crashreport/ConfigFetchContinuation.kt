/*
 * Returns a suspend block that runs a ThreadStatsTask, built from the config, on the config's
 * default dispatcher and yields its result.
 */
package app.crashreport

import app.threadstats.ThreadStatsConfig
import app.threadstats.ThreadStatsTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

internal fun threadStatsLoader(source: ThreadStatsConfig): suspend CoroutineScope.() -> Any? = {
    withContext(source.defaultDispatcher, ThreadStatsTask(source))
}
