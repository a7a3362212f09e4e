package admob.adapter

import admob.common.AdmobUtils
import ads.admob.toAdRequestError
import ads.bidding.AdCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import java.lang.ref.WeakReference

/**
 * The rewarded adapter's load callback, as ad/factories RewardedLoadCallback's type 1 serves it:
 * the loaded ad gets the adapter's show callback and a revenue listener before the adapter keeps
 * it; onLoaded is still reported when the adapter has been collected.
 */
class AdmobRewardedLoadCallback(
    private val adapterRef: WeakReference<RewardedAdAdapter>,
    private val callbackRef: WeakReference<AdCallback>,
) : RewardedAdLoadCallback() {
    override fun onAdFailedToLoad(error: LoadAdError) {
        callbackRef.get()?.onError(error.toAdRequestError())
    }

    override fun onAdLoaded(ad: RewardedAd) {
        adapterRef.get()?.let { adapter ->
            ad.setFullScreenContentCallback(adapter.showAd)
            ad.setOnPaidEventListener(OnPaidEventListener { callbackRef.get()?.onMetadata(AdmobUtils.revenueData(it, ad.responseInfo)) })
            adapter.rewardedAd = ad
        }
        callbackRef.get()?.onLoaded()
    }
}
