package header.bidding.amazon

import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.RenderedAd
import ads.errors.AdError2
import ads.errors.AdErrorCode
import android.app.Activity
import android.view.View
import com.amazon.device.ads.DTBAdInterstitial
import com.amazon.device.ads.DTBAdInterstitialListener
import java.lang.ref.WeakReference

/** Renders the won bid's markup as an Amazon interstitial, which the adapter then shows. */
internal fun loadInterstitialAd(preloadedBid: AdLoadParams, adapter: InterstitialAd2, callback: AdCallback, activity: Activity) {
    val bid = (preloadedBid as? RenderedAd)?.creative
        ?: return callback.onLoadFailed(AdError2(AdErrorCode.NO_FILL, "No Amazon bid to render"))
    render(activity, bid, callback, rewarded = false) { ad ->
        adapter.dtbInterstitial = ad
        adapter.listener = callback
    }
}

/** Renders the won bid's markup as an Amazon rewarded video, which the adapter then shows. */
internal fun loadRewardedAd(preloadedBid: AdLoadParams, adapter: RewardedAd2, callback: AdCallback, activity: Activity) {
    val bid = (preloadedBid as? RenderedAd)?.creative
        ?: return callback.onLoadFailed(AdError2(AdErrorCode.NO_FILL, "No Amazon bid to render"))
    render(activity, bid, callback, rewarded = true) { ad ->
        adapter.dtbInterstitial = ad
        adapter.listener = callback
    }
}

private fun render(activity: Activity, bid: String, callback: AdCallback, rewarded: Boolean, onRendered: (DTBAdInterstitial) -> Unit) {
    val listener = RenderListener(WeakReference(callback), rewarded, onRendered)
    listener.ad = DTBAdInterstitial(activity, listener)
    listener.ad.fetchAd(bid)
}

/**
 * Reports a rendered Amazon ad's events to the mediation's callback, held weakly; a rewarded video
 * is rewarded when its video completes. onRendered hands the loaded ad to its adapter.
 */
private class RenderListener(
    private val callbackRef: WeakReference<AdCallback>,
    private val rewarded: Boolean,
    private val onRendered: (DTBAdInterstitial) -> Unit,
) : DTBAdInterstitialListener {
    lateinit var ad: DTBAdInterstitial

    override fun onAdLoaded(view: View) {
        onRendered(ad)
        callbackRef.get()?.onLoaded()
    }

    override fun onAdFailed(view: View) {
        callbackRef.get()?.onLoadFailed(AdError2(AdErrorCode.NO_FILL, "Amazon could not render the bid"))
    }

    override fun onAdClicked(view: View) {
        callbackRef.get()?.onClicked()
    }

    override fun onAdOpen(view: View) {}

    override fun onAdClosed(view: View) {
        callbackRef.get()?.onClosed()
    }

    override fun onAdLeftApplication(view: View) {}

    override fun onImpressionFired(view: View) {
        callbackRef.get()?.onImpression()
    }

    override fun onVideoCompleted(view: View) {
        if (rewarded) callbackRef.get()?.onRewarded()
    }
}
