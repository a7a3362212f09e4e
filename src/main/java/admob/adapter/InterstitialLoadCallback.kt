/*
 * Receives the outcome of a Google Mobile Ads interstitial load. The adapter and the app callback
 * are both held weakly, so a load that finishes late neither keeps them alive nor reaches a
 * collected one. On failure, the SDK error is converted and passed to onLoadFailed. On success,
 * the ad gets full-screen and paid-event listeners tied to the app callback, is stored in the
 * adapter for show, and onLoaded is reported.
 */
package admob.adapter

import admob.common.AdmobUtils
import ads.admob.toAdRequestError
import ads.admob.toShowError
import ads.bidding.AdCallback
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import java.lang.ref.WeakReference

class InterstitialLoadCallback(
    val adHolderRef: WeakReference<AdmobInterstitial>,
    val callbackRef: WeakReference<AdCallback>,
) : InterstitialAdLoadCallback() {
    override fun onAdFailedToLoad(error: LoadAdError) {
        // With the callback already collected there is no one to tell, so the failure is dropped.
        val callback = this.callbackRef.get() ?: return

        val formattedError =
            error.toAdRequestError()

        callback
            .onLoadFailed(formattedError)
    }

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        val interstitialObj = this.adHolderRef.get()

        // If the adapter is gone, the ad is neither wired nor stored, yet onLoaded still reaches a
        // live callback.
        if (interstitialObj != null) {
            // As ad/factories FullScreenCallback's provider 2 does: impression, click, show
            // failure and dismissal go to callbackRef.
            interstitialAd
                .setFullScreenContentCallback(
                    object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() { callbackRef.get()?.onClosed() }
                        override fun onAdFailedToShowFullScreenContent(adError: AdError) { callbackRef.get()?.onShowFailed(adError.toShowError()) }
                        override fun onAdImpression() { callbackRef.get()?.onImpression() }
                        override fun onAdClicked() { callbackRef.get()?.onClicked() }
                    },
                )

            // As CallbackRelay's kind 0 does: revenue goes to callbackRef, using this ad's response info.
            interstitialAd
                .setOnPaidEventListener(
                    OnPaidEventListener { adValue ->
                        callbackRef.get()?.onMetadata(AdmobUtils.revenueData(adValue, interstitialAd.responseInfo))
                    },
                )

            // Stored only after both listeners are attached, so show never gets an ad without
            // them.
            interstitialObj.interstitialAd = interstitialAd
        }

        this.callbackRef.get()
            ?.onLoaded()
    }
}
