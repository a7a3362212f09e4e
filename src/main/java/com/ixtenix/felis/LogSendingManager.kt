package com.ixtenix.felis

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ixtenix.felis.errorreporting.FelisErrorReporting

/** An e-mail with the app's recent log (its breadcrumbs), for the user to send to support. */
object LogSendingManager {
    fun createEmailIntent(context: Context): Intent {
        val log = synchronized(FelisErrorReporting) { FelisErrorReporting.breadcrumbs.joinToString("\n") }
        return Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
            putExtra(Intent.EXTRA_SUBJECT, "${context.packageName} logs")
            putExtra(Intent.EXTRA_TEXT, log)
        }
    }
}
