package admob.adapter

import admob.common.toAdRequestError
import ad.factories.FullScreenCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import mediation.AdEventListener
import java.lang.ref.WeakReference

/**
 * Both references are weak, so this callback keeps neither the ad holder nor the listener alive.
 */
class InterstitialLoadCallback(
    val adHolderRef: WeakReference<AdmobInterstitial>,
    val callbackRef: WeakReference<AdEventListener>,
) : InterstitialAdLoadCallback() {
    override fun onAdFailedToLoad(error: LoadAdError) {
        // With no listener left, the failure is not reported anywhere.
        val callback = this.callbackRef.get() ?: return

        val formattedError =
            error.toAdRequestError()

        callback
            .onLoadFailed(formattedError)
    }

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        val interstitialObj = this.adHolderRef.get()

        // If the holder was collected, the ad is neither wired nor stored, but onLoaded still
        // fires.
        if (interstitialObj != null) {
            interstitialAd
                .setFullScreenContentCallback(
                    FullScreenCallback(
                        2,
                        this.callbackRef,
                    ),
                )

            // Kind 0 sends revenue to callbackRef, using this ad's response info.
            interstitialAd
                .setOnPaidEventListener(
                    CallbackRelay(
                        kind = 0,
                        source = this,
                        payload = interstitialAd,
                    ),
                )

            interstitialObj.interstitialAd = interstitialAd
        }

        this.callbackRef.get()
            ?.onLoaded()
    }
}
