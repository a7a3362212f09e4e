package app.url

import adunit.AdUnitSwitchMap
import app.bootstrap.ServiceLocator
import config.ConfigHolder
import fetching.ParamFetcher
import nq.E_2
import prefs.PreferencesProvider

import android.content.Context
import android.net.Uri

class UrlBuilder(
    private val config: ConfigHolder,
    private val sharedPreferences: PreferencesProvider,
    private val context: Context,
    private val scope: E_2,
) : UrlDecorator {

    /**
     * Query parameters already in initialUrl are kept. Fetched parameters are appended first, then
     * bH, then csm only when the full version is installed.
     */
    suspend fun buildUrl(initialUrl: String): String {
        val builder = Uri.parse(initialUrl).buildUpon()
        val fetcher = config.fetcher as ParamFetcher
        val params = fetcher.fetchParameters(AdUnitSwitchMap.QUERY_PARAMETERS)
        for (key in params.keys) {
            // A null value is turned into the literal text "null", not skipped.
            builder.appendQueryParameter(key, params[key].toString())
        }
        builder.appendQueryParameter("bH", config.deviceInfo.value())
        if (ServiceLocator.isFullVersionInstalled(context)) builder.appendQueryParameter(
            "csm", true.toString()
        )
        return builder.build().toString()
    }
}
