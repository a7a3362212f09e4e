package adnetwork.verve

import ads.bidding.AdCallback
import net.pubnative.lite.sdk.views.HyBidBannerAdView
import java.lang.ref.WeakReference

/** Reports a Verve banner's render events to the mediation's callback, which it holds weakly. */
internal class BannerRenderListener(private val callback: WeakReference<AdCallback>) : HyBidBannerAdView.Listener {
    override fun onAdLoaded() {
        callback.get()?.onLoaded()
    }

    override fun onAdLoadFailed(error: Throwable?) {
        callback.get()?.onLoadFailed(VerveAdapterUtils.noFillError(error))
    }

    override fun onAdImpression() {
        callback.get()?.onImpression()
    }

    override fun onAdClick() {
        callback.get()?.onClicked()
    }
}
