/*
 * Forwards Moloco interstitial show events either to an AdCallback or to another
 * InterstitialAdShowListener wrapped in MultiAdapterBridge. The constructor used fixes kind and
 * the matching delegate type, and every callback method switches on kind and casts delegate to
 * match.
 */
package app.ads.moloco

import ads.bidding.AdCallback
import ads.sdk.ErrorMapper
import app.ads.bridge.MultiAdapterBridge
import com.moloco.sdk.publisher.AdShowListener
import com.moloco.sdk.publisher.InterstitialAdShowListener
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError
import java.lang.ref.WeakReference

@Suppress("UNCHECKED_CAST")
class ShowListenerAdapter : InterstitialAdShowListener, AdShowListener {
    // 0: forwards to a weakly held AdCallback, otherwise to a wrapped InterstitialAdShowListener
    private val kind: Int
    /**
     * Holds Lazy<WeakReference<AdCallback?>> when kind is 0 and MultiAdapterBridge otherwise; the
     * unchecked casts below rely on only the constructors setting this pair.
     */
    private val delegate: Any

    constructor(callback: AdCallback?) {
        this.kind = 0
        // A null callback makes every kind 0 event a no-op, since get() then returns null.
        this.delegate = lazy { WeakReference(callback) }
    }

    constructor(listener: InterstitialAdShowListener) {
        this.kind = 1
        this.delegate = MultiAdapterBridge(listener, 18)
    }

    override fun onAdClicked(molocoAd: MolocoAd) {
        when (kind) {
            0 -> (delegate as Lazy<WeakReference<AdCallback?>>).value.get()?.onClicked()
            else -> (delegate as MultiAdapterBridge).onAdClicked(molocoAd)
        }
    }

    override fun onAdHidden(molocoAd: MolocoAd) {
        when (kind) {
            0 -> (delegate as Lazy<WeakReference<AdCallback?>>).value.get()?.onClosed()
            else -> (delegate as MultiAdapterBridge).onAdHidden(molocoAd)
        }
    }

    override fun onAdShowFailed(molocoAdError: MolocoAdError) {
        when (kind) {
            // SDK errors pass through ErrorMapper.mapShowError before reaching the callback.
            0 -> (delegate as Lazy<WeakReference<AdCallback?>>).value.get()
                ?.onShowFailed(ErrorMapper.mapShowError(molocoAdError))
            else -> (delegate as MultiAdapterBridge).onAdShowFailed(molocoAdError)
        }
    }

    override fun onAdShowSuccess(molocoAd: MolocoAd) {
        when (kind) {
            // Success is reported as two events, onShown followed by onImpression.
            0 -> (delegate as Lazy<WeakReference<AdCallback?>>).value.get()?.run {
                onShown()
                onImpression()
            }
            else -> (delegate as MultiAdapterBridge).onAdShowSuccess(molocoAd)
        }
    }

}
