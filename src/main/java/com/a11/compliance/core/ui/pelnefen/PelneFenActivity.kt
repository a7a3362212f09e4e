package com.a11.compliance.core.ui.pelnefen

import a0.x_2
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.o0_2
import androidx.core.view.p0_2
import androidx.core.view.q0_2
import androidx.core.view.r0_2
import androidx.media3.common.audio.d_2
import di.AppInstanceHolder
import app.pelnefen.PelneFenAppearance
import app.pelnefen.BackPressCallback
import keyboard.KeyboardController
import app.dispatch2.SwitchLambda
import systembars.ActivityContentView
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
        setContent(content = x_2(-649858438, SwitchLambda(16, type, this), true));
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
        val activityWindow = edgeToEdgeController.activity.window
        val keyboardController = KeyboardController(edgeToEdgeController.contentView)
        val sdkInt = Build.VERSION.SDK_INT
        // Picks the insets controller implementation for the running SDK level
        val insetsController: d_2 = if (sdkInt >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            r0_2(activityWindow, keyboardController)
        } else if (sdkInt >= Build.VERSION_CODES.R) {
            q0_2(activityWindow, keyboardController)
        } else if (sdkInt >= Build.VERSION_CODES.O) {
            p0_2(activityWindow, keyboardController)
        } else {
            o0_2(activityWindow, keyboardController)
        }
        insetsController.G(WindowInsetsCompat.Type.systemBars())
        insetsController.X()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            val activityWindow = edgeToEdgeController.activity.window
            val keyboardController = KeyboardController(edgeToEdgeController.contentView)
            val sdkInt = Build.VERSION.SDK_INT
            // Picks the insets controller implementation for the running SDK level
            val insetsController: d_2 = if (sdkInt >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                r0_2(activityWindow, keyboardController)
            } else if (sdkInt >= Build.VERSION_CODES.R) {
                q0_2(activityWindow, keyboardController)
            } else if (sdkInt >= Build.VERSION_CODES.O) {
                p0_2(activityWindow, keyboardController)
            } else {
                o0_2(activityWindow, keyboardController)
            }
            insetsController.G(WindowInsetsCompat.Type.systemBars())
            insetsController.X()
        }
    }
}
