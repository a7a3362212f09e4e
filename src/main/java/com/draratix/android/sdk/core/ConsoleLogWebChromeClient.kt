package com.draratix.android.sdk.core

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient

import com.draratix.android.sdk.utility.DraraTixLog

/**
 * WebChromeClient to use for logging console events received from the webview
 */
class ConsoleLogWebChromeClient(private val controller: DraraTixController): WebChromeClient()  {

    override fun onConsoleMessage(consoleMessage: ConsoleMessage) : Boolean {
        // Log the message in chunks of at most 2048 characters.

        val message : String = consoleMessage.message()
        val maxLength = 2048

        // 5000 characters log as chunks 0–2047, 2048–4095 and 4096–4999; an empty message logs
        // nothing.
        for (i in 0 until message.length step maxLength) {
            DraraTixLog.d("DraraTixCore", message.substring(i, Math.min(message.length, i + maxLength)))
        }

        controller.handleJSError(message)

        // True marks the message handled, so WebView's default console logging is skipped.
        return true
    }

}
