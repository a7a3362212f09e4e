package app.proxy

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.video.VideoAdView
import util.defaults.VideoEvent

/** The end card's link handler: a tap on a link counts as the video's click and opens the link outside the app. */
fun loadJsonProxy(view: VideoAdView): WebViewClient = object : WebViewClient() {
    override fun shouldOverrideUrlLoading(webView: WebView, request: WebResourceRequest): Boolean {
        view.dispatcher(VideoEvent.VIDEO_CLICKED)
        runCatching {
            view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(request.url.toString())))
        }
        return true
    }
}
