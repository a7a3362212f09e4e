package com.ixtenix.felis

import android.content.Context
import android.content.Intent
import android.net.Uri
import runtime.AppRuntime

/** An e-mail to support with what identifies this installation: app, version, platform and uid. */
object LogSendingManager {
    fun createEmailIntent(context: Context): Intent {
        val info = AppRuntime.appInfo()
        val body = "app: ${info.appId}\nversion: ${info.getAppVersion()}\nplatform: ${info.getPlatform()}\nuid: ${info.getUid()}"
        return Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
            putExtra(Intent.EXTRA_SUBJECT, "${context.packageName} logs")
            putExtra(Intent.EXTRA_TEXT, body)
        }
    }
}
