/*
 * Builds request URLs that carry fetched query parameters and device data, and uses them to ask a
 * status endpoint whether a message is pending. buildUrl feeds fetchStatus, while
 * sendPendingChange only writes a preference flag.
 */
package app.url

import adunit.AdUnitSwitchMap
import com.ixtenix.funnetworks.servicelocator.ServiceLocator
import config.ConfigHolder
import fetching.ParamFetcher
import kotlinx.coroutines.CoroutineDispatcher
import storage.PreferencesProvider
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

import android.content.Context
import app.installed.BillingTracker
import android.net.Uri

class UrlBuilder(
    private val config: ConfigHolder,
    private val sharedPreferences: PreferencesProvider,
    private val context: Context,
    val scope: CoroutineDispatcher,
) : UrlDecorator {

    suspend fun buildUrl(initialUrl: String): String {
        val builder = Uri.parse(initialUrl).buildUpon()
        // config.fetcher must be a ParamFetcher, or this cast throws.
        val fetcher = config.fetcher as ParamFetcher
        val params = fetcher.fetchParameters(AdUnitSwitchMap.QUERY_PARAMETERS)
        for (key in params.keys) {
            // Each pair is appended after any query already in initialUrl, and a null value
            // becomes the text null. Example: query x=1 with fetched {a: 1} gives x=1&a=1, then
            // bH, then csm=true when the full version is installed.
            builder.appendQueryParameter(key, params[key].toString())
        }
        builder.appendQueryParameter("bH", config.deviceInfo.value())
        if (ServiceLocator.isFullVersionInstalled(context)) builder.appendQueryParameter(
            "csm", true.toString()
        )
        return builder.build().toString()
    }

    /** Stores the pending-message flag. */
    suspend fun sendPendingChange(value: Boolean) {
        // commit() writes synchronously on the calling thread; being a suspend function doesn't
        // move it elsewhere.
        sharedPreferences.get(context).edit().putBoolean(BillingTracker.PENDING_KEY, value).commit()
    }

    /** Asks the support server whether a message waits for this user; false when it can't be asked. */
    suspend fun fetchStatus(): Boolean {
        // Errors from building the URL or opening the connection are not caught here and reach the
        // caller.
        val url = config.statusUrl() ?: return false
        val connection = URL(buildUrl(url)).openConnection() as HttpURLConnection
        return try {
            // The early return still runs the finally block, so the connection is disconnected on
            // every path through the try.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) return false
            // optBoolean gives false when pending is missing or can't be read as a boolean.
            JSONObject(connection.inputStream.bufferedReader().readText()).optBoolean("pending")
        } catch (e: Exception) {
            false
        } finally {
            connection.disconnect()
        }
    }
}
