package app.ads.moloco

import ads.bidding.AdCallback
import ads.errors.AdError2
import ads.errors.AdErrorCode
import com.moloco.sdk.publisher.Moloco
import kotlinx.coroutines.CoroutineScope
import java.lang.ref.WeakReference

/**
 * The main-thread part of a Moloco banner's load: creates the banner for the ad unit and loads the
 * won bid's markup into it; the load listener and the show listener report to [callback].
 */
class BannerBidTask(
    private val adapter: BannerAd2,
    private val callback: AdCallback,
    private val markup: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        Moloco.createBanner(adapter.adUnitId) { banner, error ->
            if (banner == null) {
                callback.onLoadFailed(AdError2(AdErrorCode.SDK_INTERNAL_ERROR, error?.description))
                return@createBanner
            }
            banner.adShowListener = BannerShowListener(callback)
            adapter.banner = banner
            banner.load(markup, WeakLoadListenerAlt(WeakReference(callback)))
        }
    }
}
