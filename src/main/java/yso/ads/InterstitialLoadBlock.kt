package yso.ads

import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.RenderedAd
import com.ysocorp.ysonetwork.YsoNetwork
import kotlinx.coroutines.CoroutineScope
import java.lang.ref.WeakReference

/**
 * The main-thread part of a Yso interstitial's load: keeps the mediation's callback on the adapter and
 * loads the won bid's markup under the placement key; the result reaches the callback (weakly held).
 */
internal class InterstitialLoadBlock(
    private val adapter: InterstitialAd2,
    private val listener: AdCallback,
    private val params: AdLoadParams,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        adapter.listener = listener
        YsoNetwork.interstitialLoad(adapter.placementData.value.placementId, (params as? RenderedAd)?.creative, LoadCallback(WeakReference(listener)))
    }
}
