package news

import android.content.res.Configuration
import promo.news.PromoCreativeHandler

/** What shows the news overlays to the player. */
interface PromoNewsView {
    /** Resume the engine once the news is ready to show. */
    fun resumeWhenReady()

    fun onConfigurationChanged(newConfig: Configuration)

    /** Whether auto news is ready to open. */
    fun setNewsReady(ready: Boolean)

    /** The manual news button's image (a file path), or null for no button. */
    fun updateManualNews(imageUrl: String?)

    /** A news closed; [handler] tells which kind of creative it showed. */
    fun updateNewsClosed(handler: PromoCreativeHandler)

    /** A news was asked for and could not open. */
    fun onNativeDialogCancelled()
}
