package com.ixtenix.felis

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log

/** Opens a URL in the app that handles it; with none, nothing opens. */
object UrlOpener {
    fun open(activity: Activity, url: String) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            Log.w("UrlOpener", "No app opens $url", e)
        }
    }
}
