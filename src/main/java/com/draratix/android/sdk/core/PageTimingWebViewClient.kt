/*
 * Measures WebView page load time by recording a start timestamp in onPageStarted and logging the
 * elapsed milliseconds in onPageFinished, then calling the onFinished callback.
 */
package com.draratix.android.sdk.core

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient

import com.draratix.android.sdk.utility.DraraTixLog

class PageTimingWebViewClient(private val onFinished: () -> Unit) : WebViewClient() {

    var startTime = 0L

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        DraraTixLog.d("onPageFinished for url - $url")
        // Uses the latest start, so a start at 1000 and a finish at 1350 logs 350.
        DraraTixLog.d("Time to finish = ${System.currentTimeMillis() - startTime}")
        onFinished()
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        DraraTixLog.d("onPageStarted")
        startTime = System.currentTimeMillis()
    }

}
