/*
 * Relays Moloco banner show events to a BannerCallback held through a WeakReference: success
 * becomes onShown then onImpression, failure a mapped onShowFailed, a click onClicked and hiding
 * onClosed.
 */
package app.ads.moloco

import ads.adapter.BannerCallback
import ads.bidding.AdCallback
import ads.sdk.ErrorMapper
import com.moloco.sdk.publisher.BannerAdShowListener
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError
import java.lang.ref.WeakReference

class BannerShowListener(callback: BannerCallback) : BannerAdShowListener {

    /**
     * Until the first event reads this, the lazy initializer still captures the callback strongly;
     * after the callback is collected, every event is dropped.
     */
    private val callbackHolder = lazy { WeakReference<AdCallback?>(callback) }

    override fun onAdShowSuccess(molocoAd: MolocoAd) {
        callbackHolder.value.get()?.run {
            onShown()
            onImpression()
        }
    }

    override fun onAdShowFailed(molocoAdError: MolocoAdError) {
        callbackHolder.value.get()?.onShowFailed(ErrorMapper.mapShowError(molocoAdError))
    }

    override fun onAdClicked(molocoAd: MolocoAd) {
        callbackHolder.value.get()?.onClicked()
    }

    override fun onAdHidden(molocoAd: MolocoAd) {
        callbackHolder.value.get()?.onClosed()
    }
}
