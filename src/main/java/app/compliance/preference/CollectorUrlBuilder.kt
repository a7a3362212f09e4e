/*
 * Builds the address of the compliance web page that the renderer loads. It gathers device, app,
 * settings and A/B-test values into a query map, picks a base page from a stored flag, appends the
 * query, and adds the sub-page as a fragment. buildUrl is suspend because it waits for the
 * A/B-test fetch.
 */
package app.compliance.preference

import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import com.a11.compliance.core.collector.Initiator
import com.a11.compliance.core.data.internal.sharedpreferences.PreferencesDataProvider
import settings.IComplianceSettingsRepository
import tracking.AppInstallTracker
import util.getPackageInfoCompat

internal class CollectorUrlBuilder(
    private val subPage: String,
    private val queryParams: Map<String, String>? = emptyMap(),
    private val initiator: Initiator? = null,
    private val complianceSettingsRepository: IComplianceSettingsRepository,
    private val sharedPreferencesDataProvider: PreferencesDataProvider
) {
    /**
     * The user id, app version and site name fall back to empty strings when missing, so their
     * keys are always sent, even when empty.
     */
    suspend fun buildUrl(context: Context): String {
        val userId = complianceSettingsRepository.userId ?: ""
        val settings = complianceSettingsRepository.settings
        val packageName = context.packageName
        val appVersion = context.packageManager.getPackageInfoCompat(context.packageName).versionName ?: ""
        val siteName = settings.siteName ?: ""
        val orientation = if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            "landscape"
        else
            "portrait"

        val query = mutableMapOf(
            "os" to "Android",
            "oV" to Build.VERSION.RELEASE,
            "aID" to packageName,
            "appVersion" to appVersion,
            "aL" to settings.language,
            "sN" to siteName,
            "cmV" to "6.3.6",
            "o" to orientation,
            "uid" to userId,
            "debug" to settings.debug.toString(),
        )

        // iS and tId are optional: a null initiator or a missing A/B action leaves the key out
        // instead of sending an empty value.
        if (initiator != null) {
            query["iS"] = initiator.name
        }

        val appConfig = AppInstallTracker.config()
        val abTest = appConfig.fetchAbTest()
        val actionTaken = abTest?.actionTaken
        if (actionTaken != null) {
            query["tId"] = actionTaken.toString()
        }

        // The stored flag chooses the storage copy of the page over the assets copy. A flag that
        // was never written reads as false and picks the assets page.
        var url = if (sharedPreferencesDataProvider.getBoolean("O7Compliance_IsRemoteWebBundleAvailable", false)) {
            "https://appassets.androidplatform.net/storage/o7compliance/index.html"
        } else {
            "https://appassets.androidplatform.net/assets/o7compliance/index.html"
        }

        val building = Uri.parse(url).buildUpon()

        // Append extra parameters passed from the caller
        for ((key, value) in queryParams.orEmpty()) {
            // Caller parameters go in first. appendQueryParameter adds a key rather than replacing
            // it, so a caller key that matches an internal one appears twice.
            building.appendQueryParameter(key, value)
        }

        // Append internal parameters
        for ((key, value) in query) {
            building.appendQueryParameter(key, value)
        }

        url = building.build().toString()

        // A slash is added only when the built address has neither a trailing slash nor a query
        // string.
        if (!url.endsWith("/") && Uri.parse(url).query == null) {
            url += "/"
        }

        // subPage is appended without encoding. For example, subPage "privacy" gives
        // ".../index.html?os=Android&...#privacy/".
        return url + "#" + subPage + "/"
    }
}
