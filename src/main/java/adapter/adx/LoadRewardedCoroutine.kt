package adapter.adx

import admob.common.AdmobUtils
import ads.admob.toAdRequestError
import ads.bidding.AdCallback
import ads.errors.AdError2
import ads.errors.AdErrorCode
import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import java.lang.ref.WeakReference

/**
 * Loads the Ad Manager rewarded ad (on the main thread, where RewardedAdapter calls this), as
 * ad/factories RewardedLoadCallback's type 3 serves it: the loaded ad reports its impression, click,
 * show failure (code OTHER with the SDK's message) and close to the callback and its revenue as
 * metadata, and is kept by the adapter. Adapter and callback are held weakly.
 */
internal fun LoadRewardedCoroutine(activity: Activity, adapter: RewardedAdapter, request: AdRequest, callback: AdCallback) {
    val adapterRef = WeakReference(adapter)
    val callbackRef = WeakReference(callback)
    RewardedAd.load(activity, adapter.adapterPlacements.value.adUnitId, request, object : RewardedAdLoadCallback() {
        override fun onAdFailedToLoad(error: LoadAdError) {
            callbackRef.get()?.onError(error.toAdRequestError(true))
        }

        override fun onAdLoaded(ad: RewardedAd) {
            adapterRef.get()?.let {
                ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() { callbackRef.get()?.onClosed() }
                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        callbackRef.get()?.onShowFailed(AdError2(AdErrorCode.OTHER, adError.message))
                    }
                    override fun onAdImpression() { callbackRef.get()?.onImpression() }
                    override fun onAdClicked() { callbackRef.get()?.onClicked() }
                })
                ad.setOnPaidEventListener(OnPaidEventListener { value -> callbackRef.get()?.onMetadata(AdmobUtils.revenueData(value, ad.responseInfo)) })
                it.rewardedAd = ad
            }
            callbackRef.get()?.onLoaded()
        }
    })
}
