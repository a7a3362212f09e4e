/*
 * Hosts a full-screen ad in its own activity. start parks the content in a static map under its
 * hash code and passes only that id in the intent. onCreate moves the content into the view model,
 * which outlives recreation, and builds a web, VAST or native renderer for it. It then sets the
 * renderer's layout, applies insets and cutout mode, and starts the renderer. The renderer's
 * callbacks show the close button, while the back key, pause and resume are routed to the ad held
 * in the view model.
 */
package com.ixtenix.inventory.renderer.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.marginBottom
import androidx.core.view.marginLeft
import androidx.core.view.marginRight
import androidx.core.view.marginTop
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import ad.fullscreen.FullscreenAdView
import app.renderer.fullscreen.FullscreenRenderer
import com.ixtenix.inventory.renderer.R
import events.putError
import ui.fullscreen.EventSender
import ui.fullscreen.FullscreenViewModel
import fullscreen.applyWindowInsets
import java.lang.ref.WeakReference
import kotlin.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import webrenderer.WebRenderer

/**
 * Shows full screen ads.
 *
 * The activity is started through [start]. The ad tag is handed over through a static map, keyed by
 * the id that is put into the start intent.
 */
class FullscreenRendererActivity : ComponentActivity() {

    companion object {

        /**
         * Keyed by the content's hashCode, so two tags with equal hash codes share one slot.
         * onCreate removes the entry, so each handed-over tag is read once.
         */
        private val adTags = mutableMapOf<Int, RendererContent>()
        /**
         * Weak, so this static field does not keep a destroyed activity alive. It is set in
         * onCreate once a tag is found.
         */
        var activityReference: WeakReference<FullscreenRendererActivity>? = null

        fun start(parent: Activity, adTag: RendererContent, receiver: EventSender = EventSender()) {
            // The receiver is stored in the settings because the activity resolves eventReceiver
            // from the view model's renderer settings.
            adTag.settings.receiver = receiver

            val adTagId = adTag.hashCode()
            val intent = Intent(parent, FullscreenRendererActivity::class.java).apply {
                putExtra("ad_tag_id", adTagId)
            }
            adTags[adTagId] = adTag
            parent.startActivity(intent)
        }
    }

    private val viewModel: FullscreenViewModel by viewModels()

    val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    /**
     * Falls back to a new EventSender when the view model holds no renderer, which is the case in
     * the missing-tag path of onCreate.
     */
    private val eventReceiver: EventSender by lazy {
        viewModel.renderer?.settings?.receiver ?: EventSender()
    }
    val closeButton by lazy {
        findViewById<AppCompatImageView>(R.id.close_button)
    }
    val rootLayout: LinearLayout by lazy {
        findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        // The value is -1 when the extra is absent. After a recreation the id is no longer in the
        // map, so remove returns null and the view model keeps its earlier values.
        val adTagId = intent.getIntExtra("ad_tag_id", -1)
        val handedOverTag = adTags.remove(adTagId)
        if (handedOverTag != null) viewModel.apply {
            closeRequested = handedOverTag?.settings?.closeRequested == true
            skipVisible = handedOverTag?.settings?.skipVisible == true
            // The view model's isFinishing takes drawBehindCutout and defaults to true when that
            // is null. applyCutoutMode reads it.
            isFinishing = handedOverTag?.settings?.drawBehindCutout ?: true
            handedOverTag?.settings?.insets?.let {
                insets = it
            }
            renderer = handedOverTag
        }
        val adTag = viewModel.renderer
        if (adTag == null) {
            // Sends event 3 with an error bundle before finishing, so the caller learns that
            // nothing was shown.
            eventReceiver.send(3, Bundle().apply {
                putError(this, "-1", "Ad tag is null.")
            })
            finish()
            return
        }
        activityReference = WeakReference(this@FullscreenRendererActivity)
        adTag.settings.orientation?.let {
            requestedOrientation = it
        }
        // The web renderer finishes the activity through its own callback. The VAST and native
        // renderers instead call back to show a close button that runs closeAd.
        viewModel.ad = when (adTag) {
            is RendererContent.Html, is RendererContent.Url -> WebRenderer(adTag, lifecycleScope, this) { finish() }
            // The ad calls back once it is on screen (and a video again when it completes): the
            // close button then shows, after the close timeout unless the video is over.
            is RendererContent.Vast -> FullscreenRenderer(adTag.content, eventReceiver, this, adTag.settings) {
                // takeUnless turns the delay into null once the ad is completed. For example, a 5
                // s timeout applies on the first callback, but after completion the button shows
                // at once.
                showCloseButtonAfter(adTag.settings.timeoutMillis.takeUnless { viewModel.ad.isCompleted }) { viewModel.closeAd() }
            }
            is RendererContent.NativeView -> FullscreenAdView(adTag.view, this) {
                // The native view always waits the full timeout.
                showCloseButtonAfter(adTag.settings.timeoutMillis) { viewModel.closeAd() }
            }
        }
        // layoutId is read only after the ad is assigned, because each renderer type supplies its
        // own layout.
        setContentView(viewModel.ad.layoutId)
        // The insets pad the root layout, so they are applied once the layout is set.
        window?.let {
            applyWindowInsets(it, rootLayout)
            applyCutoutMode(it)
        }
        // Started only after the layout and insets are in place.
        viewModel.ad.start()
        // The configured insets are added on top of the close button's own margins.
        closeButton.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            // For example, a left margin of 16 with an inset left of 24 gives 40. Each new
            // activity inflates a fresh layout, so the insets are not added twice.
            setMargins(
                closeButton.marginLeft + viewModel.insets.left,
                closeButton.marginTop + viewModel.insets.top,
                closeButton.marginRight + viewModel.insets.right,
                closeButton.marginBottom + viewModel.insets.bottom
            )
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A rotation can change the cutout and inset geometry, so both are applied again.
        applyCutoutMode(window)
        applyWindowInsets(window, rootLayout)
    }

    private fun applyCutoutMode(w: Window?) {
        // Acts only on API 28 and above, where cutout modes exist, and only while the view model's
        // isFinishing flag is set. Otherwise the window is left as it is.
        if (viewModel.isFinishing && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            w?.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            w?.attributes?.apply {
                layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
    }

    /**
     * A null delay shows the button at once. The job belongs to lifecycleScope, so it is cancelled
     * if the activity is destroyed before the delay ends.
     */
    fun showCloseButtonAfter(closeDelay: Duration?, action: () -> Unit): Job = lifecycleScope.launch {
        if (closeDelay != null) {
            delay(closeDelay)
        }
        showCloseButtonWithSkipAction(action)
    }

    /**
     * Touches views, so it runs on the main dispatcher. Each call replaces the previous click
     * listener.
     */
    private fun showCloseButtonWithSkipAction(action: () -> Unit): Job = lifecycleScope.launch(Dispatchers.Main) {
        closeButton.visibility = View.VISIBLE
        closeButton.setOnClickListener { action() }
    }

    /**
     * Pauses the ad by calling onPause directly. Cancel resumes it through onResume, and confirm
     * runs action.
     */
    fun showExitDialog(context: Context, action: () -> Unit) {
        val dialog = AlertDialog.Builder(ContextThemeWrapper(context, R.style.RendererExitDialog))
            .setTitle(context.getString(R.string.renderer_exit_title))
            .setMessage(context.getString(R.string.renderer_exit_message))
            .setCancelable(false)
            .setPositiveButton(context.getString(R.string.renderer_exit_confirm)) { _, _ -> action() }
            .setNegativeButton(context.getString(R.string.renderer_exit_cancel)) { _, _ -> onResume() }
            .create()
        // The dialog is not focusable while it is shown, so that hiding the system bars is not undone.
        dialog.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        dialog.show()
        dialog.window?.let {
            // Hides the system bars inside the dialog's own window as well, so they stay hidden
            // while the dialog is up.
            WindowInsetsControllerCompat(it, it.decorView).hide(WindowInsetsCompat.Type.systemBars())
            WindowCompat.setDecorFitsSystemWindows(it, false)
        }
        // Focus is restored after showing so that the dialog's buttons can take input.
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        onPause()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Keys other than back go to the default handler. Back returns true, and so is consumed,
        // unless a branch passes it on.
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // When backEnabled is false, back is consumed and nothing happens.
                if (viewModel.backEnabled) {
                    when {
                        // The branches are checked in order. A completed ad with closeRequested
                        // closes and passes back on. A rewarded ad with skip visible asks through
                        // the dialog. Any other rewarded or completed ad sends event 6 and passes
                        // back on. Anything else skips the ad.
                        viewModel.closeRequested && viewModel.ad.isCompleted -> {
                            viewModel.closeAd()
                            return super.onKeyDown(keyCode, event)
                        }
                        viewModel.ad.isRewarded && viewModel.skipVisible -> {
                            showExitDialog(this) { finish() }
                        }
                        viewModel.ad.isRewarded || viewModel.ad.isCompleted -> {
                            eventReceiver.send(6, null)
                            return super.onKeyDown(keyCode, event)
                        }
                        else -> {
                            viewModel.ad.skip()
                        }
                    }
                }
            }
            else -> return super.onKeyDown(keyCode, event)
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        // Also reached from the exit dialog's cancel button, which resumes the ad.
        viewModel.ad.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        // This is the activity's own isFinishing, not the view model's. Once the activity is
        // finishing, the ad is not paused.
        if (isFinishing) {
            return
        }
        viewModel.ad.onPause()
    }

}
