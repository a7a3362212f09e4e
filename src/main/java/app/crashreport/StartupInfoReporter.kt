/*
 * Adds environment metadata to Bugsnag under the O7 section: the certificate fingerprint, uid,
 * current WebView package and whether the app is installed on external storage. Each value is
 * skipped when it is unavailable. It then waits five seconds and records this start as successful,
 * and BugsnagInitializer reads and clears that flag on the next launch.
 */
package app.crashreport

import android.content.Context
import android.content.pm.ApplicationInfo
import androidx.webkit.WebViewCompat
import com.bugsnag.android.Bugsnag
import di.AppComponentImpl
import environment.EnvironmentInfoImpl
import environment.WebViewPackage
import kotlinx.coroutines.delay
import storage.StartupPreferences

class StartupInfoReporter(
    private val owner: BugsnagInitializer,
    private val context: Context,
    private val prefsHolder: StartupPreferences
) {

    suspend fun report() {
        owner.component?.let {
            val environmentInfo = ((it as BugsnagComponentImpl).core as AppComponentImpl).environmentInfoProvider.get() as EnvironmentInfoImpl
            environmentInfo.certificateFingerprint?.let { fingerprint -> Bugsnag.addMetadata("O7", "certificateFingerprint", fingerprint) }
        }
        owner.component?.let {
            val environmentInfo = ((it as BugsnagComponentImpl).core as AppComponentImpl).environmentInfoProvider.get() as EnvironmentInfoImpl
            environmentInfo.getUid()?.let { uid -> Bugsnag.addMetadata("O7", "uid", uid) }
        }
        owner.component?.let {
            val environmentInfo = ((it as BugsnagComponentImpl).core as AppComponentImpl).environmentInfoProvider.get() as EnvironmentInfoImpl
            environmentInfo.webViewInfo?.let { webViewInfo ->
                val packageInfo = WebViewCompat.getCurrentWebViewPackage(webViewInfo.contextProvider.get())
                // A WebView package that has no version name is not reported.
                val webView = packageInfo?.versionName?.let { versionName -> WebViewPackage(packageInfo.packageName, versionName) }
                if (webView != null) {
                    Bugsnag.addMetadata("O7", "webView", mapOf("version" to webView.version, "package" to webView.packageName))
                }
            }
        }
        // The value is true when the FLAG_EXTERNAL_STORAGE bit is set in the application flags.
        Bugsnag.addMetadata("O7", "installedOnSdCard", context.applicationInfo.flags and ApplicationInfo.FLAG_EXTERNAL_STORAGE != 0)
        // Mark this start as successful after 5 seconds
        delay(5000L)
        // If the process dies during the delay, the flag stays absent, so the next launch reads
        // false.
        prefsHolder.preferences.edit().putBoolean("lastStartSuccessful", true).apply()
    }
}
