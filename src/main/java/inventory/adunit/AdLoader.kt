/*
 * Acts as a full-page ad unit that serves as interstitial, rewarded, game-wall grid and loader at
 * once. Loading runs the selection controller and maps its boolean result to a loaded or failed
 * offer state. Showing hands the activity to the selection and then lets the display controller
 * show. Its adapter reads the selection's stored results to find the latest cached video.
 */
package inventory.adunit

import ad.selection.AdSelectionController
import ad.selection.AdUnitListener
import ads2.IapOfferFailedState
import ads2.IapOfferLoadedState
import ads2.IapOfferState
import ad.result.AdResultCache
import ad.result.CachedAd
import ads.adapter.VideoAdapter
import ads.gamewall.CachedSelection
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.core.storage.AdUnitResult
import ads.gamewall.GameWallGridAdapter
import ads3.AdsLoader2
import ads3.GameWallGridAdUnit
import ads3.InterstitialAdUnit
import ads3.RewardedAdUnit
import android.app.Activity
import com.ixtenix.inventory.navidad.core.display.FullpageAdDisplayController
import kotlinx.coroutines.runInterruptible

/** A full-page ad unit: its selection loads, its display shows what was loaded. */
open class AdLoader(
    override val selection: AdSelectionController,
    override val display: FullpageAdDisplayController,
) : InterstitialAdUnit, RewardedAdUnit, GameWallGridAdUnit, GameWallGridAdapter, AdsLoader2 {

    /** The ads its selection loaded, with what each brought (a game-wall grid's icon data). */
    override val adapter: CachedSelection = object : CachedSelection {
        override val adCache = object : AdResultCache {
            override fun getCachedOrLatestAd(adProviderId: String?): CachedAd? {
                // Keeps only stored results whose adapter is a VideoAdapter and, when an id is
                // given, only those from that provider; a null id accepts every provider.
                val loaded = selection.storage.storage.filterIsInstance<AdUnitResult<*>>()
                    .map { it.adAdapter }.filterIsInstance<VideoAdapter>()
                    .filter { adProviderId == null || (it as AdAdapter).adProviderId == adProviderId }
                // The last match wins, so with two loaded videos from the same provider the
                // later-stored one is returned; no match gives null.
                return loaded.lastOrNull()?.cachedVideoItem
            }
        }
    }

    /** Runs the selection on the caller's (background) dispatcher; a cancelled load interrupts it. */
    override suspend fun load(activity: Activity): IapOfferState =
        if (runInterruptible { selection.load(activity) }) IapOfferLoadedState else IapOfferFailedState

    override suspend fun load(activity: Activity, listener: AdUnitListener) {
        listener.onAdUnitStarted(display.adUnit)
        // onAdUnitStarted always fires first; onAdUnitLoaded follows only when the selection
        // succeeded, so a failure leaves the listener with no further call.
        if (load(activity) === IapOfferLoadedState) listener.onAdUnitLoaded(display.adUnit)
    }

    /** As a (hot) splash unit. */
    override suspend fun loadAd(activity: Activity): IapOfferState = load(activity)

    override suspend fun prepareAd(activity: Activity, listener: AdUnitListener) = load(activity, listener)

    override fun showAd(activity: Activity, listener: ads2.AdUnitListener) {
        selection.setActivity(activity)
        display.show(activity, listener)
    }
}
