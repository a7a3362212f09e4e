package promo.news

import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import autonews.NewsCreative
import com.ixtenix.funnetworks.grid.GridManager
import com.ixtenix.promo.news.NewsManager
import com.ixtenix.promo.news.NewsPlugin
import com.ixtenix.promo.news.OnNewsPluginController
import com.ixtenix.promo.news.R
import com.ixtenix.promo.news.auto.AutoNewsManager
import com.ixtenix.promo.news.manual.ManualNewsManager
import display.OverlayDisplay
import manualnews.ActiveCreative
import manualnews.NewsCreativeHandler
import news.PromoNewsView
import news.PromoState
import java.net.HttpURLConnection
import java.net.URL

/**
 * The app's own news (auto and manual news, from the remote config) for one activity: the news
 * plugin, whose state it tells [view], and the overlay that shows while a news is open.
 */
class PromoNewsController(private val activity: FragmentActivity) : NewsPlugin(activity) {
    var view: PromoNewsView? = null
    var isShowing = false
    var resumeOnReady = false
    var isPaused = false
    var needsRefresh = false
    var overlayDisplay: OverlayDisplay? = null
    var manualNewsHandler: NewsCreativeHandler? = null
    var activeOverlay: OverlayDisplay? = null

    class Current(val creative: ActiveCreative)

    /** The manual news creative that the news button shows now. */
    fun getCurrentCreative(): Current? {
        val data = currentButtonHandler?.creativeData ?: return null
        return Current(ActiveCreative(data.id, data.buttonImageUrl ?: "", data.buttonImpressionUrl))
    }

    /** The shown page's state changed; [refresh] redraws the overlay. */
    fun updateState(state: PromoState?, refresh: Boolean) {
        if (refresh) activeOverlay?.refresh(activeOverlay?.consentCallback)
    }

    fun onHandlerResumed(handler: NewsCreativeHandler?) {
        manualNewsHandler = handler
    }

    /** The activity went out of sight: the news session ends, an open news redraws on return. */
    fun onHidden() {
        isPaused = true
        if (isShowing) needsRefresh = true
        onAppPause(false)
    }

    /** Opens the news of [placement]: auto news, or manual news ([manual]) on its placement. */
    fun showPlacement(placement: String, manual: Boolean) {
        when {
            !manual -> openAutoNews()
            placement == "ManualNewsOpen" -> openManualNews()
            else -> openManualNewsOnPlacement(placement)
        }
        val pager = newsPagerLayout?.findViewById<ViewPager>(R.id.view_pager_news) ?: return
        val handler = if (manual) manualNewsHandler ?: NewsCreativeHandler(prefs()) else NewsCreative()
        handler.consentCallback = OverlayDisplay.Callback(PromoState(newsReady = false, autoResume = false, advanceOnResume = false))
        val overlay = OverlayDisplay(activity, pager, handler, ::sendImpression)
        overlay.consentCallback = handler.consentCallback
        overlayDisplay = overlay
        activeOverlay = overlay
        isShowing = true
    }

    /** Starts the news: a session begins, and the news comes from the loaded remote config. */
    fun initManualNews(activity: FragmentActivity) {
        if (newsEnabled) return
        manualNewsHandler = NewsCreativeHandler(prefs())
        onAppResume()
        GridManager.init(activity)
        initNews(pluginController, GridManager.getBigQueryTracker())
        onGridReady()
    }

    private fun prefs() = activity.getSharedPreferences("prefs", FragmentActivity.MODE_PRIVATE)

    private fun sendImpression(url: String): Boolean = try {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.responseCode < 400
        } finally {
            connection.disconnect()
        }
    } catch (e: Exception) {
        false
    }

    /** What the plugin tells the game; [view] hears it. */
    private val pluginController = object : OnNewsPluginController {
        override fun onAutoNewsResetOnStart(): Boolean = false

        override fun onAutoNewsPending(isRetry: Boolean) {}

        override fun onAutoNewsReady(ready: Boolean) {
            view?.setNewsReady(ready)
        }

        override fun onManualNewsReady(readyState: String) {}

        override fun onManualNewsBtnUpdate(imagePath: String?, buttonEffect: String?) {
            view?.updateManualNews(imagePath)
        }

        /** A news closed (or could not open): the view hears which kind, and the overlay goes. */
        override fun onNewsClosed(manager: NewsManager?) {
            val overlay = overlayDisplay
            val handler = when {
                overlay == null || !isShowing -> PromoCreativeHandler()
                manager is AutoNewsManager || manager is ManualNewsManager -> overlay.creative
                else -> PromoCreativeHandler()
            }
            view?.updateNewsClosed(handler)
            isShowing = false
            activeOverlay = null
        }

        override fun onNewsCanceled() {
            view?.onNativeDialogCancelled()
        }
    }
}
