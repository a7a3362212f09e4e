/*
 * Shows an MRAID ad creative in a WebView and bridges it to the host through a ResultReceiver and
 * the activity lifecycle. loadHtml wraps the creative in the tags it lacks and loads it.
 * MraidWebViewClient invokes a callback that starts an Open Measurement ad session when OMID is
 * enabled. Commands from the page's JavaScript are turned into RendererEvent codes. The lifecycle
 * callbacks forward volume changes and push viewability updates to the creative, so the class must
 * be added as an observer to a lifecycle to do that work.
 */
package com.ixtenix.inventory.renderer2.mraid

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.media.AudioManager
import android.os.ResultReceiver
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.iab.omid.library.outfit7.Omid
import com.iab.omid.library.outfit7.adsession.AdSession
import com.iab.omid.library.outfit7.adsession.AdSessionConfiguration
import com.iab.omid.library.outfit7.adsession.AdSessionContext
import com.iab.omid.library.outfit7.adsession.CreativeType
import com.iab.omid.library.outfit7.adsession.FriendlyObstructionPurpose
import com.iab.omid.library.outfit7.adsession.ImpressionType
import com.iab.omid.library.outfit7.adsession.Owner
import com.iab.omid.library.outfit7.adsession.Partner
import com.ixtenix.inventory.renderer2.R
import com.ixtenix.inventory.renderer2.common.FullscreenRendererActivity
import com.ixtenix.inventory.renderer2.common.RendererSettings

import RendererLog

import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import shared.ads.renderer.engine.action.IntentLauncher
import shared.ads.renderer.engine.action.RendererEvent
import shared.ads.renderer.engine.host.WebViewTag
import shared.ads.renderer.engine.mraid.MraidCommand
import shared.ads.renderer.engine.mraid.MraidDisplayMetrics
import shared.ads.renderer.engine.mraid.MraidJavascriptInterface
import shared.ads.renderer.engine.mraid.MraidJsCommand
import shared.ads.renderer.engine.mraid.MraidPlacementType
import shared.ads.renderer.engine.mraid.MraidState
import shared.ads.renderer.engine.mraid.MraidWebViewClient
import shared.ads.renderer.engine.mraid.executeJavaScript
import shared.ads.renderer.engine.omid.OmidSettings

import t.a.r0

/**
 * state and settings are not kept as properties; the lazy placement and the WebView client capture
 * them when they are first used.
 */
internal class MraidWebView(
    private val activity: Activity,
    private val content: String,
    state: MraidState,
    private val scope: CoroutineScope,
    receiver: ResultReceiver,
    settings: RendererSettings
) : DefaultLifecycleObserver {
    private val audioManager: AudioManager by lazy { activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager }
    // Expanded ads and interstitial settings are rendered as interstitials, everything else inline
    private val placement: MraidPlacementType by lazy {
        // For example, an INLINE state with settings.interstitial set to null gives INLINE,
        // because the check uses == true and null never matches.
        if (state == MraidState.EXPANDED || settings.interstitial == true) MraidPlacementType.INTERSTITIAL else MraidPlacementType.INLINE
    }
    /**
     * The metrics are first resolved while webView is being built, because the client constructor
     * takes them; they are then reused for every viewability update.
     */
    private val displayMetrics: MraidDisplayMetrics by lazy { MraidDisplayMetrics(activity, placement) }
    // Forwards system volume changes to the creative as a percentage of the maximum music volume
    private val volumeObserver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent?) {
            if (intent?.action == "android.media.VOLUME_CHANGED_ACTION") {
                val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                scope.launch(r0.a()) {
                    // For example, a current volume of 7 and a maximum of 15 give 7 × 100 / 15 =
                    // 46.67, which rounds to 47.
                    val js = MraidJsCommand.AudioVolumeChange((currentVolume * 100f / maxVolume).roundToInt())
                    webView.executeJavaScript(js)
                }
            }
        }
    }
    /**
     * This is set only after configureAndStartAdSession has registered the view and started the
     * session, so it stays null when OMID is disabled.
     */
    private var adSession: AdSession? = null

    @SuppressLint("SetJavaScriptEnabled", "ResourceType")
    private val webView = WebView(activity).apply {
        id = 9999
        setBackgroundColor(Color.TRANSPARENT)
        this.settings.run {
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            javaScriptEnabled = true
            useWideViewPort = false
            loadWithOverviewMode = true
            domStorageEnabled = true
            setSupportZoom(false)
        }
        layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        // The trailing lambda is the client's callback into this class, and the session is started
        // only when omidSettings.enabled is true.
        webViewClient = MraidWebViewClient(scope, settings, displayMetrics, state, placement) {
            with(settings.omidSettings) {
                if (enabled) {
                    configureAndStartAdSession(this)
                }
            }
        }
        // The page reaches this bridge under the name AndroidMraidInterface, and each parsed
        // command is mapped to a single receiver event.
        addJavascriptInterface(MraidJavascriptInterface {
            when (it) {
                is MraidCommand.Open -> {
                    // The click is reported before the external view intent is launched for the
                    // requested URL.
                    receiver.send(RendererEvent.CLICKED.code, null)
                    IntentLauncher.launchActionViewIntent(this@MraidWebView.activity, it.url)
                }
                is MraidCommand.UseCustomClose -> {
                    receiver.send(RendererEvent.USE_CUSTOM_CLOSE.code, null)
                }
                is MraidCommand.Expand -> {
                    receiver.send(RendererEvent.EXPAND.code, null)
                }
                // Dismiss and Close both report CLOSED and then finish the activity held in the
                // view's tag, when that tag is a WebViewTag.
                MraidCommand.Dismiss,
                is MraidCommand.Close -> {
                    receiver.send(RendererEvent.CLOSED.code, null)
                    (tag as? WebViewTag)?.activity?.finish()
                }
                else -> {
                    // Unhandled command
                    RendererLog.get()
                    it.toString()
                }
            }
        }, "AndroidMraidInterface")
    }

    private fun WebView.configureAndStartAdSession(omidData: OmidSettings) {
        Omid.activate(context)
        Omid.isActive()
        // The ad view itself is passed, and both nullable arguments are left as null.
        val context = AdSessionContext.createHtmlAdSessionContext(
            Partner.createPartner(omidData.partnerName, omidData.partnerVersion), this, null, null
        )
        // The HTML display creative counts its impression at begin-to-render, and JavaScript owns
        // both the impression and the media events.
        val cfg = AdSessionConfiguration.createAdSessionConfiguration(
            CreativeType.HTML_DISPLAY,
            ImpressionType.BEGIN_TO_RENDER,
            Owner.JAVASCRIPT,
            Owner.JAVASCRIPT,
            false
        )
        val session = AdSession.createAdSession(cfg, context)
        session.run {
            registerAdView(this@configureAndStartAdSession)
            // The close and sound buttons are looked up in the activity, and each one found is
            // declared a friendly obstruction so that it is not counted as covering the ad.
            activity.findViewById<AppCompatImageView?>(R.id.navidad_close_button)?.let {
                addFriendlyObstruction(it, FriendlyObstructionPurpose.CLOSE_AD, "This is the close ad button")
            }
            activity.findViewById<AppCompatImageView>(R.id.navidad_sound_button)?.let {
                addFriendlyObstruction(it, FriendlyObstructionPurpose.NOT_VISIBLE, "This is the mute sound button")
            }
            start()
        }
        adSession = session
    }

    /**
     * The asset base URL lets relative script sources such as mraid.js and omsdk_v1.js resolve
     * against the app's bundled assets.
     */
    fun loadHtml() {
        val baseUrl = "file:///android_asset/"
        // The OMID flag is read from the shared FullscreenRendererActivity settings, and it
        // defaults to false when those settings are absent.
        val omidEnabled = FullscreenRendererActivity.rendererSettings?.omidSettings?.enabled ?: false
        webView.loadDataWithBaseURL(baseUrl, content.embedInHtmlTagsIfNeeded(omidEnabled), "text/html", "UTF-8", null)
    }

    /**
     * For example, a creative of "<div>ad</div>" with OMID off becomes <html><script
     * src="mraid.js"></script><meta …><div>ad</div></html>. The two checks are literal substring
     * matches.
     */
    private fun String.embedInHtmlTagsIfNeeded(injectOmsdkJs: Boolean): String {
        val htmlContent = this
        val hasHtmlTag = htmlContent.contains("<html>")
        val hasMraidTag = htmlContent.contains("mraid.js")

        return buildString {
            if (!hasHtmlTag) append("<html>")
            if (!hasMraidTag) append("<script src=\"mraid.js\"></script>")
            if (injectOmsdkJs) append("<script src=\"omsdk_v1.js\"></script>")
            append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1, minimum-scale=1, user-scalable=no\">")
            append(htmlContent)
            if (!hasHtmlTag) append("</html>")
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // The receiver listens for the system volume-changed broadcast for as long as it stays
        // registered.
        activity.registerReceiver(volumeObserver, IntentFilter("android.media.VOLUME_CHANGED_ACTION"))
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        // runCatching absorbs the exception thrown when the receiver is not currently registered.
        runCatching {
            activity.unregisterReceiver(volumeObserver)
        }
        // The creative is told it is no longer viewable whenever the owner pauses.
        scope.launch(r0.a()) {
            val js = MraidJsCommand.ViewableChange(false, displayMetrics)
            webView.executeJavaScript(js)
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // On resume, the creative is told it is viewable again, along with the current display
        // metrics.
        scope.launch(r0.a()) {
            val js = MraidJsCommand.ViewableChange(true, displayMetrics)
            webView.executeJavaScript(js)
        }
    }

}
