package yso.ads

import ads.adapter.BannerCallback
import ads.bidding.AdLoadParams
import ads.bidding.RenderedAd
import android.app.Activity
import com.ysocorp.ysonetwork.YsoNetwork
import kotlinx.coroutines.CoroutineScope
import java.lang.ref.WeakReference

/**
 * The main-thread part of a Yso banner's load: keeps the callback and the activity (weakly) on the
 * adapter and loads the won bid's markup under the placement key.
 */
internal class BannerLoadBlock(
    private val adapter: BannerAd2,
    private val listener: BannerCallback,
    private val activity: Activity,
    private val params: AdLoadParams,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        adapter.listener = listener
        adapter.activityRef = WeakReference(activity)
        YsoNetwork.bannerLoad(adapter.placementData.value.placementId, (params as? RenderedAd)?.creative, LoadCallback(WeakReference(listener)))
    }
}
