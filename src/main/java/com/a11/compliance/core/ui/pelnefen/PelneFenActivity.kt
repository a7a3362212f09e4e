package com.a11.compliance.core.ui.pelnefen

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import di.AppInstanceHolder
import app.pelnefen.PelneFenAppearance
import app.pelnefen.BackPressCallback
import pelnefen.PelneFenScreen
import systembars.ActivityContentView
import systembars.ImmersiveModeUtils
import app.compliance.controller.WebViewManager
import java.lang.ref.WeakReference

/**
 * Compose-drawn age gate. The live instance is held in activityRef so finishActive can close it
 * from outside the activity.
 */
class PelneFenActivity : ComponentActivity() {
    var webViewManager: WebViewManager? = null
    val edgeToEdgeController = ActivityContentView(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        edgeToEdgeController.attach(window.decorView)

        // A recreated instance is never rebuilt. It finishes at once, so the gate only shows from
        // a fresh launch.
        if (savedInstanceState != null) {
            finish()
            return
        }

        // A missing extra reads as -1. When parseType gives null, the screen closes without
        // showing anything.
        val type = PelneFenAppearance
            .parseType(intent.getIntExtra("pelneFenSliderType", -1))
        if (type == null) {
            finish()
            return
        }

        webViewManager = AppInstanceHolder.instance.webViewManagerProvider.get() as WebViewManager
        // The reference is weak so this static holder does not keep a destroyed activity alive.
        // Each new instance replaces it.
        activityRef = WeakReference(this)
        onBackPressedDispatcher.addCallback(
            this,
            BackPressCallback(true)
        )
        setContent { PelneFenScreen.show(null, type, ::setUserAge) }
    }

    /** Hands the picked age to the collector page under the gate, which answers for it. */
    fun setUserAge(age: Int) {
        // age is an Int, so the script text holds only digits and possibly a minus sign. A null
        // webView drops the call.
        webViewManager?.webView?.loadUrl("javascript:compliance.setAge($age);")
    }

    companion object {
        var activityRef: WeakReference<PelneFenActivity> = WeakReference(null)

        /**
         * Does nothing when no instance is held. The reference is cleared either way.
         */
        fun finishActive() {
            activityRef.get()?.finish()
            activityRef.clear()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared only if it still points here. A newer instance registered since then keeps its
        // entry.
        if (activityRef.get() == this) {
            activityRef.clear()
        }
    }

    override fun onResume() {
        super.onResume()
        ImmersiveModeUtils.enter(edgeToEdgeController.activity, edgeToEdgeController.contentView)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            ImmersiveModeUtils.enter(edgeToEdgeController.activity, edgeToEdgeController.contentView)
        }
    }
}
