/*
 * Adapts Moloco rewarded interstitial ads to the bidding AdLoader and AdShower interfaces, filling
 * ads from bid markup. The expected order is initialize, prepare for a bid token, loadAd with the
 * rendered creative, show, then destroy. loadAd stores the callback in a field that show and
 * destroy use later, and it creates the Moloco ad on the main thread. The loaded ad is kept in the
 * ad field until destroy releases it.
 */
package app.ads.moloco

import ads.banner.CreativeApi
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.RenderedAd
import ads.errors.AdError2
import ads.errors.AdErrorCode
import android.app.Activity
import androidx.fragment.app.f0_2
import ads.sdk.BidLoader
import app.ads.moloco.config.MolocoPlacementData
import com.moloco.sdk.publisher.Moloco
import com.moloco.sdk.publisher.RewardedInterstitialAd
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

class MolocoRewardedAdapter(placements: Map<*, *>) : AdLoader, AdShower {

    /**
     * Inside this initializer, placements refers to the constructor's raw map, which shadows the
     * property. The map is parsed on first access and not again.
     */
    private val placements: MolocoPlacementData by lazy {
        MolocoPlacementData.from(placements)
    }
    var callback: AdCallback? = null
    var ad: RewardedInterstitialAd? = null

    override fun initialize(
        context: Activity,
        data: LegislationData,
        onReady: (Any?) -> Any?,
        onFailToLoad: (Any?) -> Any?
    ) {
        // Passes the parsed placement data to BidLoader, so the map is parsed here if it has not
        // been already.
        BidLoader.initialize(context, placements, onReady, onFailToLoad)
    }

    override suspend fun loadAd(activity: Activity, callback: AdCallback, adLoadParams: AdLoadParams) {
        this.callback = callback

        // Markup is null when the params are not a RenderedAd. That case and blank markup both end
        // as NO_FILL without calling the Moloco SDK.
        val markup = (adLoadParams as? RenderedAd)?.creative
        if (markup.isNullOrBlank()) {
            callback.onLoadFailed(AdError2(AdErrorCode.NO_FILL, "Moloco hb rewarded returned no fill"))
            return
        }

        val adUnitId = placements.adUnitId
        if (adUnitId.isBlank()) {
            callback.onLoadFailed(AdError2(AdErrorCode.SDK_INVALID_REQUEST, "Moloco hb rewarded adUnitId is empty"))
            return
        }

        // The Moloco ad is created and loaded on the main thread
        withContext(Dispatchers.Main) {
            // The SDK hands back either an ad or an error. The ad is stored before the null check,
            // so a failed create also clears any earlier ad.
            Moloco.createRewardedInterstitial(adUnitId) { rewardedAd, error ->
                ad = rewardedAd
                // A null rewardedAd leaves ad null and reports a load failure to the callback.
                if (rewardedAd == null) {
                    callback.onLoadFailed(AdError2(AdErrorCode.SDK_INTERNAL_ERROR, error?.description))
                } else {
                    // The listener holds the callback only through a WeakReference, so a pending
                    // load does not keep the callback alive.
                    rewardedAd.load(markup, WeakLoadListenerSecond(WeakReference(callback)))
                }
            }
        }
    }

    override fun show(activity: Activity) {
        // Shows only an ad that reports isLoaded, and fires onShowStarted before show. Otherwise
        // it passes a not-ready message and the callback to f0_2.v; nothing happens when callback
        // is null.
        ad?.takeIf { it.isLoaded }?.let {
            callback?.onShowStarted()
            it.show(RewardedShowListener(callback))
        } ?: callback?.let { f0_2.v(1, "Moloco hb rewarded ad is not ready", it) }
    }

    fun getCreativeApi(): CreativeApi? = null

    override suspend fun prepare(activity: Activity): Any? {
        // The bid token is fetched on the Default dispatcher, off the caller's thread.
        return withContext(Dispatchers.Default) { BidLoader.getBidToken(activity) }
    }

    fun isBrareRo(): Boolean = true

    /**
     * Releases the SDK ad and clears both fields, so a later show finds no ad and does nothing.
     */
    override fun destroy() {
        ad?.destroy()
        ad = null
        callback = null
    }
}
