package network.pangle.bidding

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener
import mapping.mapErrorCode
import pangle.PangleBannerInteractionListener
import java.lang.ref.WeakReference

/**
 * SDK-level listener for hb banner ad load. Holds the adapter through a WeakReference.
 */
internal class PangleBannerHbListener(
    private val bannerRef: WeakReference<PangleBannerAdapter>,
) : PAGBannerAdLoadListener {

    override fun onAdLoaded(bannerAd: PAGBannerAd?) {
        // If the adapter has already been collected, the load result is dropped and no callback
        // fires.
        val parent = bannerRef.get() ?: return
        // Attached before the ad is stored and onLoaded fires; it holds only a weak reference to
        // the callback set at load time.
        bannerAd?.setAdInteractionCallback(PangleBannerInteractionListener(WeakReference(parent.cb)))
        parent.pangleBanner = bannerAd
        parent.cb?.onLoaded()
    }

    override fun onError(code: Int, message: String) {
        val parent = bannerRef.get() ?: return
        parent.cb?.onLoadFailed(mapErrorCode(code, message))
    }
}
