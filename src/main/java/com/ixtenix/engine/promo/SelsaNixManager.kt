/*
 * Wraps a PromoNewsController and registers itself as the controller's view. Open, back and init
 * requests are posted to the UI thread. newsEnabled and manualNewsReady decide whether the manual
 * news button is updated and whether its impression is recorded. The dialogShowing flag is shared
 * by the close and cancel paths, and clearing it atomically lets only the first of them resume the
 * engine.
 */
package com.ixtenix.engine.promo

import ads.core.AdController
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import lifecycle.provider.ApplicationState
import autonews.NewsCreative
import com.ixtenix.engine.EngineBinding
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import display.OverlayDisplay
import executor.BackgroundExecutor
import java.util.HashSet
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import manualnews.ActiveCreative
import manualnews.ManualNewsCallback
import manualnews.NewsCreativeHandler
import app.engine.EngineMessenger
import promo.news.PromoCreativeHandler
import promo.news.PromoNewsController
import news.PromoNewsView
import news.PromoState
import org.json.JSONException
import org.json.JSONObject
import settings.AdConfig
import app.util2.CommonUtils

/**
 * Bridges news overlays to the engine. State changes are sent as SelsaNixPlugin messages, and
 * lifecycle events are forwarded to the controller.
 */
open class SelsaNixManager(
    private val activity: FragmentActivity,
    private val engineMessenger: EngineMessenger,
    private val engineBinding: EngineBinding,
    config: AdConfig,
    private val ads: AdController,
    private val scope: CoroutineScope,
    private val applicationState: ApplicationState
) : LegacySelsaNix, PromoNewsView, DefaultLifecycleObserver {

    /**
     * Built from the activity. init then sets its view to this manager so the controller can call
     * back into it.
     */
    private val newsController: PromoNewsController = PromoNewsController(activity)

    /**
     * When false, updateManualNews and onManualNewsButtonImpression do nothing.
     */
    var newsEnabled = true

    /** Whether the news is active, a refresh that waits for it, and its loader (initNews). */
    class NewsState(val loader: () -> Unit) {
        var isActive = false
        var refreshPending = false
    }

    /**
     * The loader is initNews, which posts initManualNews to the UI thread.
     */
    val newsState = NewsState { initNews() }
    /**
     * Set by updateManualNews when an image URL is given. The first button impression clears it,
     * so each update allows at most one impression.
     */
    var manualNewsReady = false

    /**
     * compareAndSet and getAndSet test and clear the flag in one step. resumeEngine therefore runs
     * only for the caller that saw it true.
     */
    private val dialogShowing = AtomicBoolean(false)

    init {
        newsController.view = this
        // The observer body is empty, so only the subscription itself has an effect, and this
        // class never removes it.
        config.observeSettings { it }.observeForever { }
    }

    override fun setNewsReady(ready: Boolean) {
        engineMessenger.sendMessage("SelsaNixPlugin", "SetNewsReady", ready.toString())
    }

    /**
     * When the controller is already showing, nothing is flagged.
     */
    override fun resumeWhenReady() {
        if (!newsController.isShowing) {
            newsController.resumeOnReady = true
        }
    }

    /**
     * onDestroy makes the same onHidden call.
     */
    override fun onPause(owner: LifecycleOwner) {
        newsController.onHidden()
    }

    /**
     * If needsRefresh is set, both overlayDisplay and manualNewsHandler must be non-null or the !!
     * throws. A ManualNewsCallback is restored with the current creative's content. needsRefresh
     * is cleared last, so the refresh runs once per flag. Callback data is cast to PromoState,
     * which must be its type.
     */
    override fun onResume(owner: LifecycleOwner) {
        val controller = newsController
        controller.isPaused = false
        if (controller.needsRefresh) {
            controller.overlayDisplay!!.refresh(controller.manualNewsHandler!!.consentCallback)
            val currentCreative = controller.getCurrentCreative()
            val manualNewsHandler = controller.manualNewsHandler
            if (manualNewsHandler != null && currentCreative != null) {
                val callback = manualNewsHandler.consentCallback
                if (callback is ManualNewsCallback) {
                    manualNewsHandler.restoreCallback(callback, currentCreative.creative.content)
                }
            }
            controller.updateState(null, true)
            controller.onHandlerResumed(controller.manualNewsHandler)
            controller.needsRefresh = false
        }
        val overlay = controller.activeOverlay
        if (overlay != null) {
            val consentCallback = overlay.consentCallback
            if (consentCallback != null && (consentCallback.data as PromoState).autoResume) {
                overlay.pageState!!.setPlaying(true)
            }
            // pendingAdvance is cleared after the move, so each pending advance turns one page:
            // currentItem 2 becomes 3.
            if (consentCallback != null && (consentCallback.data as PromoState).advanceOnResume && overlay.pageState!!.pendingAdvance) {
                val viewPager = overlay.viewPager
                viewPager.currentItem = viewPager.currentItem + 1
                overlay.pageState!!.pendingAdvance = false
            }
        }
    }

    /**
     * Auto news uses the launch placement with false. The manual open paths below pass true.
     */
    override fun openAutoNews() {
        activity.runOnUiThread {
            newsController.showPlacement(
                "TriggerNewsOnLaunch",
                false
            )
        }
    }

    override fun openManualNews() {
        activity.runOnUiThread {
            newsController.showPlacement(
                "ManualNewsOpen",
                true
            )
        }
    }

    override fun openManualNewsOnPlacement(placement: String) {
        activity.runOnUiThread { newsController.showPlacement(placement, true) }
    }

    /**
     * A null imageUrl sends {"img":""} and "false" and clears manualNewsReady. If building the
     * JSON throws, neither message is sent.
     */
    override fun updateManualNews(imageUrl: String?) {
        if (newsEnabled) {
            try {
                val messageContent = JSONObject()
                manualNewsReady = imageUrl != null
                messageContent.put("img", imageUrl ?: "")
                engineMessenger.sendMessage(
                    "SelsaNixPlugin",
                    "UpdateManualNewsButton",
                    messageContent.toString()
                )
                engineMessenger.sendMessage(
                    "SelsaNixPlugin",
                    "SetManualNewsReady",
                    if (imageUrl != null) "true" else "false"
                )
            } catch (ignored: JSONException) {
            }
        }
    }


    override fun onBackPressed() {
        activity.runOnUiThread {
            newsController.onBackPressed()
        }
    }

    /**
     * Passes true when the activity's default orientation and the new orientation differ. Example:
     * a SENSOR_PORTRAIT default with a landscape config gives true. A matching pair or a null
     * default gives false.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        val overlay =
            newsController.activeOverlay ?: return
        overlay.pageState?.let { pageState ->
            val orientation: Int? =
                CommonUtils.getDefaultOrientation(overlay.activity)
            if ((orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
                && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
            ) {
                pageState.updateOrientation(true)
            } else if ((orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
                && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
            ) {
                pageState.updateOrientation(true)
            } else {
                pageState.updateOrientation(false)
            }
        }
    }

    override fun onCreate(owner: LifecycleOwner) {}
    override fun onStart(owner: LifecycleOwner) {}

    override fun onStop(owner: LifecycleOwner) {}

    override fun onDestroy(owner: LifecycleOwner) {
        newsController.onHidden()
    }

    /**
     * NewsCreativeHandler and NewsCreative count as news. For news, overlayDisplay must be
     * non-null, and the engine is resumed only if the creative's PromoState is not newsReady and
     * the flag was set. Both branches report SetNewsClosed, with "true" for news and "false"
     * otherwise.
     */
    override fun updateNewsClosed(handler: PromoCreativeHandler) {
        val isNews =
            handler is NewsCreativeHandler || handler is NewsCreative
        if (isNews) {
            val consentCallback =
                newsController.overlayDisplay!!.creative.consentCallback
            var newsReady = false
            if (consentCallback != null && consentCallback.data != null) {
                val promoState = consentCallback.data as PromoState
                newsReady = promoState.newsReady
            }
            if (!newsReady && dialogShowing.compareAndSet(true, false)) {
                engineBinding.resumeEngine()
            }
            engineMessenger.sendMessage("SelsaNixPlugin", "SetNewsClosed", true.toString())
        } else {
            val wasShowing = dialogShowing.getAndSet(false)
            if (wasShowing) {
                engineBinding.resumeEngine()
            }
            engineMessenger.sendMessage("SelsaNixPlugin", "SetNewsClosed", false.toString())
        }
    }

    /**
     * Resumes at most once per set flag, then reports the cancel with an empty payload.
     */
    override fun onNativeDialogCancelled() {
        if (dialogShowing.compareAndSet(true, false)) {
            engineBinding.resumeEngine()
        }
        engineMessenger.sendMessage("SelsaNixPlugin", "_NativeDialogCancelled", "")
    }

    override fun onManualNewsButtonImpression() {
        if (!newsEnabled || !manualNewsReady) {
            return
        }
        // Readiness is consumed before the later checks. A missing overlay, creative or impression
        // URL, or an id already recorded, still uses up this impression.
        manualNewsReady = false
        FelisErrorReporting.reportBreadcrumb(logger.name, "onManualNewsButtonImpression")
        val overlayDisplay: OverlayDisplay =
            newsController.overlayDisplay ?: return
        val creative =
            newsController.getCurrentCreative() ?: return
        val newsCreative: ActiveCreative = creative.creative
        val url = newsCreative.getImpressionUrl()
        if (url == null) {
            return
        }
        // The overlay's creative must be a NewsCreativeHandler, or the cast throws.
        val handler: NewsCreativeHandler =
            overlayDisplay.creative as NewsCreativeHandler
        var impressionSet: MutableSet<String>? = handler.buttonImpressions
        if (impressionSet != null && impressionSet.contains(newsCreative.getId())) {
            return
        }
        // The set is created on first use and kept on the handler, so later calls see the ids
        // recorded so far.
        if (impressionSet == null) {
            impressionSet = HashSet(5)
            handler.buttonImpressions = impressionSet
        }
        impressionSet.add(newsCreative.getId())
        // Saves the ids so each creative's button impression is sent once. apply writes in the
        // background.
        handler.prefs.edit()
            .putStringSet("ManualNewsManager.ButtonImpressions", impressionSet)
            .apply()
        // The impression request runs on BackgroundExecutor rather than the calling thread.
        BackgroundExecutor.executor.execute {
            overlayDisplay.sendImpression(url, "Error in impression response")
        }
    }

    /** Drops the news on screen and the manual news button. */
    fun clearSelsaNix() {
        activity.runOnUiThread { newsController.onBackPressed() }
        // This clears the button only while newsEnabled is true.
        updateManualNews(null)
    }

    fun afterFirstRoomSceneLoad() {
        // Posted to the UI thread like the other controller calls.
        activity.runOnUiThread { newsController.onFirstSceneInit() }
    }

    override fun initNews() {
        activity.runOnUiThread { newsController.initManualNews(activity) }
    }

    companion object {
        /**
         * Its name is the breadcrumb category in onManualNewsButtonImpression.
         */
        private val logger: Logger = LoggerFactory.getLogger("SelsaNixManager")
    }
}
