package promo.news

import androidx.fragment.app.FragmentActivity
import display.OverlayDisplay
import manualnews.ActiveCreative
import manualnews.NewsCreativeHandler
import news.PromoState

/**
 * The news overlays of one activity: the overlay on screen, the manual news handler and the
 * creative now current. An overlay shows only for a placement whose creative has loaded.
 */
class PromoNewsController(private val activity: FragmentActivity) {
    var isShowing = false
    var resumeOnReady = false
    var isPaused = false
    var needsRefresh = false
    var overlayDisplay: OverlayDisplay? = null
    var manualNewsHandler: NewsCreativeHandler? = null
    var activeOverlay: OverlayDisplay? = null
    private var current: Current? = null
    private val placements = HashMap<String, OverlayDisplay>()

    class Current(val creative: ActiveCreative)

    fun getCurrentCreative(): Current? = current

    /** The shown page's state changed; [refresh] redraws the overlay. */
    fun updateState(state: PromoState?, refresh: Boolean) {
        if (refresh) activeOverlay?.refresh(activeOverlay?.consentCallback)
    }

    fun onHandlerResumed(handler: NewsCreativeHandler?) {
        manualNewsHandler = handler
    }

    /** The activity went out of sight: the overlay is redrawn when it comes back. */
    fun onHidden() {
        isPaused = true
        if (isShowing) needsRefresh = true
    }

    /** Shows the overlay loaded for [placement]; [manual] for the manual news placements. */
    fun showPlacement(placement: String, manual: Boolean) {
        val overlay = placements[placement] ?: return
        if (manual) manualNewsHandler = overlay.creative as? NewsCreativeHandler
        overlayDisplay = overlay
        activeOverlay = overlay
        isShowing = true
        resumeOnReady = false
    }

    /** Closes the overlay on screen; true when one was showing. */
    fun onBackPressed(): Boolean {
        if (!isShowing) return false
        isShowing = false
        activeOverlay = null
        return true
    }

    /** The game's first scene has loaded. */
    fun onFirstSceneInit() {}

    /** Sets the manual news up for [activity]: its stored button impressions. */
    fun initManualNews(activity: FragmentActivity) {
        if (manualNewsHandler == null) {
            manualNewsHandler = NewsCreativeHandler(activity.getSharedPreferences("prefs", FragmentActivity.MODE_PRIVATE))
        }
    }
}
