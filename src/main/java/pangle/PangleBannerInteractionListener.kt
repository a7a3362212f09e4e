package pangle

import ads.bidding.AdCallback
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener
import java.lang.ref.WeakReference

/** A shown Pangle banner's events, passed to the callback while it is still reachable. */
internal class PangleBannerInteractionListener(
    private val callbackRef: WeakReference<AdCallback?>
) : PAGBannerAdInteractionListener {
    override fun onAdShowed() {
        callbackRef.get()?.onImpression()
    }

    override fun onAdClicked() {
        callbackRef.get()?.onClicked()
    }

    override fun onAdDismissed() {
        callbackRef.get()?.onClosed()
    }
}
