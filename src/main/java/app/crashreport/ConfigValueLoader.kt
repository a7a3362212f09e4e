/*
 * Reads the reporting id from the ad config's analytics data, or returns null when it is absent.
 */
package app.crashreport

import app.installed.AdConfig
import app.installed.AdConfigImpl

class ConfigValueLoader(private val source: AdConfig) {

    suspend fun load(): String? {
        val analytics = (source as AdConfigImpl).getAnalytics()
        return analytics?.reportingId
    }
}
