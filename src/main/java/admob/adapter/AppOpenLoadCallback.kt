/*
 * Receives the AdMob app-open load result and passes it on through two weak references, so the
 * SDK's hold on this callback keeps neither the adapter nor the caller alive. On success the ad is
 * wired to the adapter's proxy for revenue and to its showAd callback. It is stored on the adapter
 * before the caller's onLoaded fires.
 */
package admob.adapter

import ads.bidding.AdCallback
import admob.common.AdmobUtils
import ads.admob.toAdRequestError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.lang.ref.WeakReference

class AppOpenLoadCallback(
    private val adapterRef: WeakReference<AppOpenAdapter>,
    private val callbackRef: WeakReference<AdCallback>
) : AppOpenAd.AppOpenAdLoadCallback() {

    override fun onAdFailedToLoad(error: LoadAdError) {
        callbackRef.get()?.let {
            it.onLoadFailed(error.toAdRequestError())
        }
    }

    override fun onAdLoaded(appOpenAd: AppOpenAd) {
        // If the adapter has been collected, the ad is not stored, yet the caller is still told
        // onLoaded below.
        adapterRef.get()?.let {
            // As CallbackRelay's kind 2 does: revenue goes to the adapter's current proxy, if any.
            val adapter = it
            appOpenAd.setOnPaidEventListener(OnPaidEventListener { value -> adapter.proxy?.onMetadata(AdmobUtils.revenueData(value, appOpenAd.responseInfo)) })
            appOpenAd.setFullScreenContentCallback(it.showAd)
            it.appOpenAd = appOpenAd
        }

        callbackRef.get()?.let {
            it.onLoaded()
        }
    }
}
