/*
 * Shows either a web address or inline HTML in a WebView that fills its own activity. show packs
 * the text and the orientation into the intent extras that onCreate reads back.
 */
package com.ixtenix.felis

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView

/** Shows a page (a URL, or HTML text) in a screen of its own, locked to the given orientation. */
class NativeHtmlViewer : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the activity's current orientation when the extra is absent.
        requestedOrientation = intent.getIntExtra(EXTRA_ORIENTATION, requestedOrientation)
        val what = intent.getStringExtra(EXTRA_WHAT).orEmpty()
        val webView = WebView(this)
        if (what.contains("://")) {
            webView.loadUrl(what)
        } else {
            webView.loadDataWithBaseURL(null, what, "text/html", "UTF-8", null)
        }
        setContentView(webView)
    }

    companion object {
        const val EXTRA_WHAT = "what"
        const val EXTRA_ORIENTATION = "orientation"

        fun show(activity: Activity, what: String, orientation: Int) {
            activity.startActivity(
                Intent(activity, NativeHtmlViewer::class.java)
                    .putExtra(EXTRA_WHAT, what)
                    .putExtra(EXTRA_ORIENTATION, orientation),
            )
        }
    }
}
