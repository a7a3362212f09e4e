/*
 * Routes a Mobile Ads rewarded load result to one of five adapter kinds chosen by type. Type 0 is
 * RewardedAdapter, 1 is AdxRewardedAdapter, 2 is MediationRewardedAdapter, 3 is
 * GamRewardedAdapter, and any other value is OpenBiddingRewardedAdapter. Each branch casts the
 * weak adapter reference to its class, stores the loaded ad there, attaches the listeners that
 * kind uses, and reports onLoaded.
 */
package ad.factories

import ads.bidding.AdCallback
import ads.admob.toAdRequestError
import ads.adx.AdxRewardedAdapter
import ads.adx.PaidEventForwarder
import ads.gam.GamRewardedAdapter
import ads.mediation.MediationRewardedAdapter
import ads.openbidding.OpenBiddingRewardedAdapter
import ads.openbidding.PaidEventReporter
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import java.lang.ref.WeakReference

/**
 * The references are untyped, so the caller must pair type with the matching adapter class and an
 * AdCallback. A live mismatch throws ClassCastException at that branch's cast.
 */
class RewardedLoadCallback(
    val adapterRef: WeakReference<*>,
    val callbackRef: WeakReference<*>,
    // Selects which adapter kind this callback serves
    val type: Int
) : RewardedAdLoadCallback() {

    /**
     * Types 0 to 2 convert the error with the default toAdRequestError. Type 3 and every other
     * value pass true.
     */
    override fun onAdFailedToLoad(error: LoadAdError) {
        when (type) {
            0, 1, 2 -> (callbackRef.get() as AdCallback?)?.onError(error.toAdRequestError())
            else -> (callbackRef.get() as AdCallback?)?.onError(error.toAdRequestError(true))
        }
    }

    override fun onAdLoaded(ad: RewardedAd) {
        when (type) {
            0 -> {
                val adapter = adapterRef.get() as RewardedAdapter?
                if (adapter != null) {
                    ad.setFullScreenContentCallback(AdFullScreenCallback(1, callbackRef))
                    adapter.rewardedAd = ad
                }
                (callbackRef.get() as AdCallback?)?.onLoaded()
            }

            1 -> {
                val adapter = adapterRef.get() as AdxRewardedAdapter?
                if (adapter != null) {
                    ad.setFullScreenContentCallback(adapter.showAd)
                    ad.setOnPaidEventListener(PaidEventForwarder(1, this, ad))
                    adapter.rewardedAd = ad
                }
                (callbackRef.get() as AdCallback?)?.onLoaded()
            }

            // This branch sets no full-screen callback. It sends the loaded source's instance name
            // as revenuePartner, or not-specified when none is reported, before onLoaded. It
            // attaches its paid listener even when the adapter is gone.
            2 -> {
                val adapter = adapterRef.get() as MediationRewardedAdapter?
                if (adapter != null) {
                    adapter.rewardedAd = ad
                }
                val adSourceInstanceName =
                    ad.responseInfo.loadedAdapterResponseInfo?.adSourceInstanceName ?: "not-specified"
                (callbackRef.get() as AdCallback?)?.let { callback ->
                    callback.onMetadata(mapOf("revenuePartner" to adSourceInstanceName))
                    callback.onLoaded()
                }
                ad.setOnPaidEventListener(PaidEventForwarder(6, this, ad))
            }

            3 -> {
                val adapter = adapterRef.get() as GamRewardedAdapter?
                if (adapter != null) {
                    ad.setFullScreenContentCallback(AdFullScreenCallback(6, callbackRef))
                    ad.setOnPaidEventListener(PaidEventForwarder(26, this, ad))
                    adapter.rewardedAd = ad
                }
                (callbackRef.get() as AdCallback?)?.onLoaded()
            }

            else -> {
                // Any type above 3, or any negative type, lands here.
                val adapter = adapterRef.get() as OpenBiddingRewardedAdapter?
                if (adapter != null) {
                    ad.setFullScreenContentCallback(AdFullScreenCallback(9, callbackRef))
                    ad.setOnPaidEventListener(PaidEventReporter(0, this, ad))
                    adapter.rewardedAd = ad
                }
                (callbackRef.get() as AdCallback?)?.onLoaded()
            }
        }
    }
}
