/*
 * Receives the Pangle banner load result and hands it to PangleBannerAdapter through a weak
 * reference, so nothing happens once that adapter has been collected.
 */
package pangle

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener

import mapping.mapErrorCode

import java.lang.ref.WeakReference

internal class PangleBannerLoadListener(
    private val adapterRef: WeakReference<PangleBannerAdapter>
) : PAGBannerAdLoadListener {

    /**
     * The banner is stored before onLoaded, so a show started from that callback already finds it.
     */
    override fun onAdLoaded(banner: PAGBannerAd) {
        adapterRef.get()?.let { adapter ->
            adapter.bannerAd = banner
            adapter.callback?.onLoaded()
        }
    }

    /**
     * The Pangle code and message are translated by mapErrorCode before reaching onLoadFailed.
     */
    override fun onError(code: Int, message: String) {
        adapterRef.get()?.callback?.onLoadFailed(mapErrorCode(code, message))
    }

}
