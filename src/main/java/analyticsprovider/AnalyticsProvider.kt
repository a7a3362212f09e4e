package analyticsprovider

import analytics.AnalyticsImpl

/** The process-wide analytics. */
object AnalyticsProvider {
    private val analytics by lazy { AnalyticsImpl() }

    @JvmStatic
    fun get(): AnalyticsImpl = analytics
}
