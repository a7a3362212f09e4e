/*
 * Opens the Play Store app on a package's page through an intent aimed at that app, carrying the
 * referrer's query parameters over into the store URL. launchStore keeps the given callback in a
 * public field, builds the URL and intent, and starts the activity for a result only when some
 * activity resolves it. It returns whether it started one.
 */
package app.store

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.identity.CallerInfo
import app.launcher.ContextLoader
import app.launcher.LaunchCallback
import app.launcher.LaunchHandler
import app.tracking.AppInstallTracker

class PlayStoreLauncher() : ContextLoader<Context>, LaunchHandler {
  @JvmField var callback: LaunchCallback? = null

  constructor(context: Context) : this() {
    load(context)
  }

  fun launchStore(
    packageName: String,
    referrerUrl: String?,
    activity: Activity,
    callback: LaunchCallback?
  ): Boolean {
    this.callback = callback
    // Query parameters of the referrer, except those whose value is the package itself
    val referrerArgs =
      referrerUrl?.let {
        Uri.parse(it)
          .run {
            queryParameterNames
              .associateWith { key -> getQueryParameter(key) ?: "" }
              .filterValues { it != packageName }
              .map { (key, value) -> "&${Uri.encode(key)}=${Uri.encode(value)}" }
              .joinToString("")
          }
      }
        ?: ""

    val url = "https://play.google.com/d?id=${packageName}${referrerArgs}"
    val intent =
      Intent(Intent.ACTION_VIEW).apply {
        setPackage("com.android.vending")
        data = Uri.parse(url)
        putExtra("overlay", true)
        // The cast throws ClassCastException if the tracker's current object is not a CallerInfo.
        putExtra("callerId", (AppInstallTracker.current() as CallerInfo).callerId())
      }

    // If no activity resolves the intent, nothing starts and false is returned; otherwise the
    // result comes back under request code 7123.
    return intent.resolveActivity(activity.packageManager)?.let {
      activity.startActivityForResult(intent, 7123)
      true
    }
      ?: false
  }

  override fun load(arg: Context) {}
}
