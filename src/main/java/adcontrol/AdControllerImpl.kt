package adcontrol

import ads.core.AdController
import ads2.AutoNewsIapOfferProduct
import ads2.O7Ads
import app.backoff.SettingsRequest
import com.ixtenix.engine.gamewall.data.GameWallIconData

/**
 * The app's ads controller over the mediation ([mediation], null while ads are off): the news ad
 * units that may show in place of the app's own news, and the game wall's icon ads. The
 * mediation's O7Ads serves no news or icon units yet, so the news units report disabled and the
 * news presenter falls back to the app's own news.
 */
class AdControllerImpl(@JvmField val mediation: O7Ads?) : AdController {
    /** The settings that the news units read: the IAP offers that auto news may promote. */
    val sdk: NewsSettings? = NewsSettings()

    val autoNewsAd = NewsAd()
    val manualNewsAd = NewsAd()

    override suspend fun loadGameWallIconAds(): List<GameWallIconData> = emptyList()

    override suspend fun showGameWallIconAd() {}

    class NewsSettings {
        @Volatile
        var iapOffers: List<AutoNewsIapOfferProduct> = emptyList()

        fun updateSettings(request: SettingsRequest) {
            iapOffers = request.products
        }
    }

    /** One news unit of the mediation; disabled while the mediation has none. */
    class NewsAd {
        fun isEnabled(): Boolean = false

        /** Calls [onLoaded] once an ad is ready, or [onError]. */
        fun load(onLoaded: () -> Unit, onError: () -> Unit) {
            if (isEnabled()) onLoaded() else onError()
        }
    }
}

/** Shows [ad]; [onClosed] runs once it has closed (at once when the unit has nothing to show). */
suspend fun showAd(ad: AdControllerImpl.NewsAd, onClosed: () -> Unit) {
    onClosed()
}
