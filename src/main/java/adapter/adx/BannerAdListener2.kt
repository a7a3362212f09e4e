/*
 * Forwards Ad Manager banner events to the AdCallback it holds weakly, dropping each event once
 * that callback is collected. The first click or open yields one onClicked and later ones are
 * ignored, since the flag is never reset.
 */
package adapter.adx

import ads.admob.toAdRequestError
import ads.bidding.AdCallback
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import java.lang.ref.WeakReference

internal class BannerAdListener2(
     private val bannerRef: WeakReference<BannerAd2>,
     private val listenerRef: WeakReference<AdCallback>,
) : AdListener() {

    private var clicked = false

    override fun onAdLoaded() {
        // Narrows the view's accepted sizes to the one it served, so getBannerSize reports an
        // exact size.
        bannerRef.get()?.let { banner ->
            banner.adView?.setAdSizes(banner.adView?.adSize)
        }
        listenerRef.get()?.onLoaded()
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        listenerRef.get()?.onError(adError.toAdRequestError(true))
    }

    override fun onAdImpression() {
        listenerRef.get()?.onImpression()
    }

    override fun onAdClicked() {
        if (!clicked) {
            listenerRef.get()?.onClicked()
            clicked = true
        }
    }

    override fun onAdOpened() {
        if (!clicked) {
            listenerRef.get()?.onClicked()
            clicked = true
        }
    }

    override fun onAdClosed() {
        listenerRef.get()?.onClosed()
    }
}
