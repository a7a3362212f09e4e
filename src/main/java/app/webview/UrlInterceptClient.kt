/*
 * Opens links to discord.gg or facebook.com through an activity instead of loading them in the web
 * view. Other URLs load normally. The URL recorded in onPageStarted lets onPageCommitVisible fire
 * the loaded callback only for the current page, and lets onReceivedError report only errors for
 * that page. Errors for other resources are ignored.
 */
package app.webview

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.FragmentActivity
import app.callback.PageErrorCallback
import app.image.loader.startActivity
import app.text.UrlMatcher
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.n0_2

internal class UrlInterceptClient(
    private val activity: FragmentActivity,
    private val onPageLoaded: n0_2,
    private val onReceivedErrorCallback: PageErrorCallback
) : WebViewClient() {

    private var lastUrl: String? = null

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // Both overloads send a non-null URL through the same host check. A null URL is left for
        // the WebView to load.
        val url = request?.url?.toString() ?: return false
        return openExternalLink(url)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        url ?: return false
        return openExternalLink(url)
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        lastUrl = url
        super.onPageStarted(view, url, favicon)
    }

    override fun onPageCommitVisible(view: WebView?, url: String?) {
        super.onPageCommitVisible(view, url)
        // Skips commits for any URL other than the page that last started.
        if (url != lastUrl) return
        onPageLoaded.invoke()
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        val url = request.url.toString()
        if (url == lastUrl) {
            // Clearing the URL stops a later commit for the failed page from also reporting a
            // successful load.
            lastUrl = null
            onReceivedErrorCallback.invoke(url)
        }
    }

    // Links to the listed hosts are handed to an activity instead of loading in the web view
    private fun openExternalLink(url: String): Boolean {
        for (host in listOf("discord.gg", "facebook.com")) {
            if (UrlMatcher("https://(www\\.)?$host(.)+").matches(url)) {
                // The result of starting the activity decides whether the WebView load is
                // cancelled.
                return url.startActivity(activity)
            }
        }
        return false
    }
}
