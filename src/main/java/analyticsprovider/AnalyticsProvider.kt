/*
 * Hands out one analytics instance per process, made on the first get.
 */
package analyticsprovider

import analytics.Analytics
import analytics.AnalyticsImpl

/** The process-wide analytics. */
object AnalyticsProvider {
    private val analytics by lazy { AnalyticsImpl() }

    @JvmStatic
    fun get(): Analytics = analytics
}
