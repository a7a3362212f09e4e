package browserclient

import android.app.Activity
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * Chrome client of the internal browser: shows the page's load progress in the window's progress
 * bar and the page title as the window title.
 */
class BrowserChromeClient(private val activity: Activity) : WebChromeClient() {

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        // The window's progress bar runs from 0 to 10000.
        @Suppress("DEPRECATION")
        activity.setProgress(newProgress * 100)
    }

    override fun onReceivedTitle(view: WebView, title: String?) {
        activity.title = title
    }
}
