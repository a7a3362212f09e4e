/*
 * Opens the system share chooser for a plain-text message.
 */
package com.ixtenix.felis

import android.app.Activity
import android.content.Intent

/** The system's share sheet for a text. */
object ShareDialog {
    fun open(activity: Activity, title: String?, body: String) {
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, body)
            // A null title adds no subject and leaves the chooser untitled.
            title?.let { putExtra(Intent.EXTRA_SUBJECT, it) }
        }
        activity.startActivity(Intent.createChooser(send, title))
    }
}
