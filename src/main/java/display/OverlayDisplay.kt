package display

import android.app.Activity
import androidx.viewpager.widget.ViewPager
import promo.news.PromoCreativeHandler

/** A news overlay on screen: its pages, the creative it shows and that creative's impressions. */
class OverlayDisplay(
    val activity: Activity,
    val viewPager: ViewPager,
    val creative: PromoCreativeHandler,
    private val impressionSender: (String) -> Boolean,
) {
    var consentCallback: Callback? = null
    var pageState: PageState? = null

    /** Shows the overlay again with [callback] as the one that its pages report to. */
    fun refresh(callback: Callback?) {
        consentCallback = callback
        viewPager.adapter?.notifyDataSetChanged()
    }

    /** Sends one impression to [url]; [error] is logged when it fails. */
    fun sendImpression(url: String, error: String) {
        if (!impressionSender(url)) org.slf4j.LoggerFactory.getLogger("OverlayDisplay").warn(error)
    }

    /** What the overlay's pages report back to; [data] is the page's state. */
    open class Callback(val data: Any?)

    /** The shown page's playback and orientation. */
    interface PageState {
        var pendingAdvance: Boolean

        fun setPlaying(playing: Boolean)

        /** [mismatch]: the screen's orientation is not the one the activity is set to. */
        fun updateOrientation(mismatch: Boolean)
    }
}
