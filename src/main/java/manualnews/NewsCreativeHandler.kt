package manualnews

import android.content.SharedPreferences
import promo.news.PromoCreativeHandler

/** The manual news creatives: their button impressions are stored in [prefs]. */
class NewsCreativeHandler(val prefs: SharedPreferences) : PromoCreativeHandler() {
    var buttonImpressions: MutableSet<String>? =
        prefs.getStringSet("ManualNewsManager.ButtonImpressions", null)?.toMutableSet()

    /** Hands the creative [content] back to [callback] after the overlay was rebuilt. */
    fun restoreCallback(callback: ManualNewsCallback, content: String) {
        consentCallback = callback
        callback.content = content
    }
}
