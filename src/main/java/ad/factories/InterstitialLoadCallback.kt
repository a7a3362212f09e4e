/*
 * Receives the result of an InterstitialAd load, hands the ad to its owner object and tells the
 * callback. Both the owner and the callback are held weakly, and each step is skipped when its
 * referent is gone. Provider 0 attaches a FullScreenCallback(0) and stores the ad; provider 1
 * stores it without a full-screen callback, reports the revenue partner before onLoaded and
 * listens for paid events; other values attach FullScreenCallback(5) and a paid listener before
 * storing. Load failures are mapped to request errors for all providers.
 */
package ad.factories

import admob.errors.AdErrorMapper
import ads.bidding.AdCallback
import app.ads.mediation2.MediationInterstitial
import app.ads3.AdapterInterstitial
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import java.lang.ref.WeakReference

// provider selects which owner type adWeakRef holds: 0 InterstitialAdapter, 1 MediationInterstitial, else AdapterInterstitial
class InterstitialLoadCallback(
    private val adWeakRef: WeakReference<Any>,
    private val callbackWeakRef: WeakReference<Any>,
    private val provider: Int
): InterstitialAdLoadCallback() {
    override fun onAdLoaded(ad: InterstitialAd) {
        when (provider) {
            0 -> {
                val adView = adWeakRef.get() as InterstitialAdapter?
                adView?.let {
                    // The full-screen callback is attached only while the owner is alive; onLoaded
                    // below is still sent if it is gone.
                    ad.fullScreenContentCallback = FullScreenCallback(0, callbackWeakRef)
                    it.interstitialAd = ad
                }

                val adCall = callbackWeakRef.get() as AdCallback?
                adCall?.onLoaded()
            }
            1 -> {
                val adView = adWeakRef.get() as MediationInterstitial?
                adView?.let {
                    // No full-screen callback is attached here, so show events need wiring from
                    // elsewhere.
                    it.ad = ad
                }

                val adCall = callbackWeakRef.get() as AdCallback?
                adCall?.let {
                    // Falls back to "not-specified" when no loaded adapter info or instance name
                    // is present.
                    val adapter = ad.responseInfo.loadedAdapterResponseInfo

                    val params = mapOf(
                        "revenuePartner" to (adapter?.adSourceInstanceName ?: "not-specified")
                    )

                    // The partner report reaches the callback before onLoaded.
                    it.onRevenue(params)
                    it.onLoaded()
                }

                // The callback is looked up at each payout, not captured; valueMicros is in
                // millionths of the currency, so 2500 means 0.0025 units.
                ad.setOnPaidEventListener { adValue ->
                    val paidCall = callbackWeakRef.get() as AdCallback?
                    paidCall?.onRevenue(mapOf(
                        "valueMicros" to adValue.valueMicros,
                        "currencyCode" to adValue.currencyCode
                    ))
                }
            }
            else -> {
                val adView = adWeakRef.get() as AdapterInterstitial?
                adView?.let {
                    // With provider 5, show failures reach the callback as AdEvent code 4 rather
                    // than a mapped error.
                    ad.fullScreenContentCallback = FullScreenCallback(5, callbackWeakRef)
                    // Here the paid listener is registered only while the owner is alive, unlike
                    // provider 1.
                    ad.setOnPaidEventListener { adValue ->
                        val paidCall = callbackWeakRef.get() as AdCallback?
                        paidCall?.onRevenue(mapOf(
                            "valueMicros" to adValue.valueMicros,
                            "currencyCode" to adValue.currencyCode
                        ))
                    }
                    it.interstitialAd = ad
                }
                val adCall = callbackWeakRef.get() as AdCallback?
                adCall?.onLoaded()
            }
        }
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        when (provider) {
            0 -> {
                val adCall = callbackWeakRef.get() as AdCallback?
                adCall?.onLoadError(AdErrorMapper.toAdRequestError(error))
            }
            1 -> {
                val adCall = callbackWeakRef.get() as AdCallback?
                adCall?.onLoadError(AdErrorMapper.toAdRequestError(error))
            }
            else -> {
                // Only this branch passes true as the mapper's second argument.
                val adCall = callbackWeakRef.get() as AdCallback?
                adCall?.onLoadError(AdErrorMapper.toAdRequestError(error, true))
            }
        }
    }
}
