package adcontrol

import ads.core.AdController
import ads2.AdUnitListener
import ads2.AdsSettings
import ads2.IapOfferLoadedState
import ads2.O7Ads
import android.app.Activity
import com.ixtenix.engine.gamewall.data.GameWallIconData
import com.ixtenix.inventory.api.core.AdUnits
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The app's ads controller over the mediation (sdk). With no mediation every unit reports
 * disabled and loads nothing.
 */
class AdControllerImpl(
    @JvmField val sdk: O7Ads?,
    private val activity: Activity,
    private val scope: CoroutineScope,
) : AdController {

    val autoNewsAd = NewsAd(auto = true)

    /** Starts the mediation with the app's ads settings; nothing happens without one. */
    suspend fun initSdk(isPaidUser: Boolean) {
        val settings = AdsSettings()
        settings.isPaidUser = isPaidUser
        settings.isInterstitialEnabled = true
        settings.offlineBannerResources = ArrayList<Int>()
        settings.adProviderProxyFactories = emptyList<Any>()
        // IAP offer products are always left empty here.
        settings.autoNewsIapOfferProducts = emptyList<Any>()
        sdk?.init(activity.applicationContext, settings)
    }

    val manualNewsAd = NewsAd(auto = false)

    override suspend fun loadGameWallIconAds(): List<GameWallIconData> {
        val sdk = sdk ?: return emptyList()
        if (sdk.loadGameWallGrid(activity) !== IapOfferLoadedState) return emptyList()
        return sdk.getGameWallGridIconData().orEmpty().map { GameWallIconData(it.adId, it.iconUrl, it.name) }
    }

    override suspend fun showGameWallIconAd() {
        withContext(Dispatchers.Main) { sdk?.showGameWallGrid(activity, IgnoredOutcome) }
    }

    /** An auto or manual news ad of the mediation. */
    inner class NewsAd(private val auto: Boolean) {
        suspend fun isEnabled(): Boolean {
            val sdk = sdk ?: return false
            return if (auto) sdk.autoNewsEnabled() else sdk.manualNewsEnabled()
        }

        /** Returns at once; the outcome comes through one of the callbacks. */
        fun load(onLoad: () -> Unit, onFail: () -> Unit) {
            scope.launch {
                val state = sdk?.let { if (auto) it.loadAutoNews(activity) else it.loadManualNews(activity) }
                if (state === IapOfferLoadedState) onLoad() else onFail()
            }
        }

        internal fun show(listener: AdUnitListener) {
            // Shown only once isEnabled() said yes, which needs the mediation.
            val sdk = sdk ?: return
            if (auto) sdk.showAutoNews(activity, listener) else sdk.showManualNews(activity, listener)
        }
    }

    private object IgnoredOutcome : AdUnitListener {
        override fun onAdClicked(adUnit: AdUnits?) {}
        override fun onAdClosed(adUnit: AdUnits?, placement: String?, completed: Boolean) {}
        override fun onAdError(adUnit: AdUnits?, errorCode: String?, errorMessage: String?) {}
        override fun onAdFailedToShow(adUnit: AdUnits?, errorMessage: String?) {}
        override fun onAdLoaded(adUnit: AdUnits?, placement: String?) {}
        override fun onAdReward(adUnit: AdUnits?, placement: String?, rewardData: Map<*, *>?) {}
    }
}

/** Shows a news ad on the main thread; the listener hears how it went. */
suspend fun showAd(ad: AdControllerImpl.NewsAd, listener: AdUnitListener) {
    withContext(Dispatchers.Main) { ad.show(listener) }
}
