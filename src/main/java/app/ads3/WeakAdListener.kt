/*
 * Forwards ad view events to an AdCallback held through a WeakReference, so the view does not keep
 * the callback alive. Once the callback is collected, events are dropped. Load errors are first
 * converted with AdErrorMapper.
 */
package app.ads3

import ads.adx.AdErrorMapper
import ads.bidding.AdCallback
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import java.lang.ref.WeakReference

class WeakAdListener(private val listenerRef: WeakReference<AdCallback>) : AdListener() {
    override fun onAdClicked() {
        listenerRef.get()?.onAdClicked()
    }

    override fun onAdClosed() {
        listenerRef.get()?.onAdClosed()
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        listenerRef.get()?.onAdFailed(AdErrorMapper.toAdError(error, (true)))
    }

    override fun onAdImpression() {
        listenerRef.get()?.onAdImpression()
    }

    override fun onAdLoaded() {
        listenerRef.get()?.onAdLoaded()
    }
}
