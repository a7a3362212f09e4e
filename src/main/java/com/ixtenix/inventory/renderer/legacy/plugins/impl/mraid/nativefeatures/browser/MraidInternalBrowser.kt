package com.ixtenix.inventory.renderer.legacy.plugins.impl.mraid.nativefeatures.browser

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.webkit.CookieSyncManager
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import browserclient.BrowserChromeClient
import com.ixtenix.inventory.renderer.R
import androidx.core.content.ContextCompat
import ad.webview.InternalBrowserWebViewClient as AdWebViewClient

/**
 * Internal browser that opens a URL without leaving the application.
 */
internal class MraidInternalBrowser : ComponentActivity() {

    lateinit var backButton: ImageButton
    lateinit var forwardButton: ImageButton
    lateinit var reloadButton: ImageButton
    lateinit var closeButton: ImageButton
    var webView: WebView? = null
    var progressEnabled = false

    //-- Activity life cycle ------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must be requested before any content is added. The result decides whether progress is
        // shown.
        progressEnabled = window.requestFeature(Window.FEATURE_PROGRESS)

        enableEdgeToEdge()

        super.onCreate(savedInstanceState)
        // Set up front so a caller waiting for a result gets RESULT_OK however the browser closes.
        setResult(Activity.RESULT_OK)

        if (progressEnabled) {
            window.setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON)
        }

        // -- Main layout -----------------------------------------------------
        val mainLayout = LinearLayout(this)
        mainLayout.orientation = LinearLayout.VERTICAL
        mainLayout.layoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)

        // -- Integrate buttons -----------------------------------------------
        val contentLayout = RelativeLayout(this)
        contentLayout.layoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        mainLayout.addView(contentLayout)

        // -- Controls --------------------------------------------------------
        val controlsLayout = LinearLayout(this)
        // The web view's ABOVE rule refers to this id, so the two must stay equal.
        controlsLayout.id = 1

        val rlButtonLayout = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        rlButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        controlsLayout.layoutParams = rlButtonLayout
        contentLayout.addView(controlsLayout)

        // Back is the same drawable as forward, mirrored horizontally.
        backButton = createButton(R.drawable.back, controlsLayout, true)
        forwardButton = createButton(R.drawable.back, controlsLayout, false)
        reloadButton = createButton(R.drawable.refresh, controlsLayout, false)
        closeButton = createButton(R.drawable.close, controlsLayout, false)

        // -- Web view --------------------------------------------------------
        webView = WebView(this)
        val rL_wvLayout = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        // The controls are pinned to the parent bottom, so the web view takes the space above
        // them.
        rL_wvLayout.addRule(RelativeLayout.ABOVE, 1) // Above controls layout.
        webView!!.layoutParams = rL_wvLayout
        contentLayout.addView(webView)

        // -- Initialization --------------------------------------------------
        setContentView(mainLayout)

        // Configure web view settings and client
        val webSettings = webView!!.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.useWideViewPort = true
        val client = AdWebViewClient(this@MraidInternalBrowser)

        webView!!.webViewClient = client
        // The URL comes from the OPEN_URL_KEY extra that IntentLauncher2.openInBrowser sets.
        webView!!.loadUrl(intent.getStringExtra("OPEN_URL_KEY"))

        backButton.setOnClickListener { webView?.goBack() }
        forwardButton.setOnClickListener { webView?.goForward() }
        reloadButton.setOnClickListener { webView?.reload() }
        closeButton.setOnClickListener { finish() }

        // Cookie manager initialization
        CookieSyncManager.createInstance(this)
        // Sync stops in onPause and restarts in onResume.
        CookieSyncManager.getInstance().startSync()
    }

    override fun onPause() {
        super.onPause()
        CookieSyncManager.getInstance().stopSync()

        // The chrome client is detached while paused and a new one is attached in onResume.
        webView!!.webChromeClient = null

        // Loading is stopped only when the activity is closing, not on an ordinary pause.
        if (this@MraidInternalBrowser.isFinishing) {
            webView!!.stopLoading()
            webView!!.loadUrl("")
        }
        webView!!.onPause()
    }

    override fun onResume() {
        super.onResume()
        CookieSyncManager.getInstance().startSync()

        webView!!.webChromeClient = BrowserChromeClient(this@MraidInternalBrowser)
        webView!!.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        webView!!.destroy()
        // Cleared after destroy so the destroyed view is not reused.
        webView = null
    }

    override fun finish() {
        (window.decorView as ViewGroup).removeAllViews()
        super.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result for this request code closes the browser as well.
        if (requestCode == 51251) {
            finish()
        }
    }

    //-- Helper creational methods ------------------------------------------------------------------

    fun createButton(resId: Int, layout: LinearLayout, mirror: Boolean): ImageButton {
        val r = this.resources

        // -- Icon creation -----------------------------------------------
        val button = ImageButton(this)
        // A weight of 1 makes the four buttons share the row width equally.
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            1.0f
        )
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        button.layoutParams = layoutParams

        button.setImageDrawable(r.getDrawable(resId, null))
        button.scaleType = ImageView.ScaleType.CENTER_INSIDE

        if (mirror) {
            button.scaleX = -1f
        }

        button.background = ContextCompat.getDrawable(this@MraidInternalBrowser, R.drawable.white_selectable_button_bg)
        layout.addView(button)
        return button
    }

    /**
     * The buttons are lateinit, so calling this before onCreate throws
     * UninitializedPropertyAccessException.
     */
    fun buttonFor(buttonType: ButtonType): ImageButton? {
        when (buttonType) {
            ButtonType.BACK -> return backButton
            ButtonType.FORWARD -> return forwardButton
            ButtonType.CLOSE -> return closeButton
            ButtonType.RELOAD -> return reloadButton
            else -> return null
        }
    }

    enum class ButtonType {
        BACK,
        FORWARD,
        CLOSE,
        RELOAD,
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
