/*
 * Opens an app's install page and reports which path was taken. Without connectivity it shows a
 * no-internet dialog. Otherwise it tries Launcher with the package id and falls back to opening
 * actionUrl through an intent. The package id comes from appId or, failing that, from actionUrl.
 * It is passed to installDetector only when Launcher or the URL actually opened something.
 */
package app.lanvitec

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.connectivity.ConnectivityMonitor
import app.dialogs.NoInternetDialog
import app.tracking.AppInstallTracker
import app.launcher.LaunchCallback
import app.launcher.Launcher
import app.installdetection.InstallDetector
import app.installresult.InstallResult
import app.logging.Logger
import app.logging.LoggerFactory
import logging.TaggedLogger
import app.image.loader.ActivityIntentLauncher
import com.ixtenix.felis.errorreporting.FelisErrorReporting

private val log: Logger = LoggerFactory.create("LanviTecInstall")

fun openAppInAppStore(
    activity: FragmentActivity,
    appId: String?,
    actionUrl: String,
    installDetector: InstallDetector,
    launchCallback: LaunchCallback? = null,
): InstallResult {
    // With a null appId and an actionUrl whose query is id=x, packageName becomes x. A URL that
    // fails to parse, or one with no id parameter, leaves packageName null, and the Launcher
    // branch is then skipped.
    val packageName = appId ?: run {
        val uri = try {
            Uri.parse(actionUrl)
        } catch (e: Exception) {
            null
        }
        uri?.getQueryParameter("id")
    }
    val result: InstallResult = when {
        !(AppInstallTracker.current().connectivity as ConnectivityMonitor).connectionState().isConnected -> {
            NoInternetDialog(activity).show()
            InstallResult.NO_INTERNET
        }
        packageName != null && Launcher.launch(packageName, actionUrl, activity, launchCallback) -> {
            InstallResult.INLINE_INSTALL_OPENED
        }
        else -> {
            try {
                ActivityIntentLauncher.openUrl(actionUrl, activity, true)
                InstallResult.STORE_OPENED
            } catch (e: IllegalArgumentException) {
                // A URL that cannot be opened becomes FAILED_TO_OPEN and is recorded only as a
                // breadcrumb under this logger's tag.
                FelisErrorReporting.reportBreadcrumb((log as TaggedLogger).tag, "Couldn't open actionUrl ${e.stackTraceToString()}")
                InstallResult.FAILED_TO_OPEN
            }
        }
    }
    if (result == InstallResult.INLINE_INSTALL_OPENED || result == InstallResult.STORE_OPENED) {
        packageName?.let { installDetector.track(it) }
    }
    return result
}
