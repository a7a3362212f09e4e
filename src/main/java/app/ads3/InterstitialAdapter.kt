/*
 * Runs an S2S-bid interstitial through the AdLoader interface. load only starts the consent and
 * initialization check. requestToken does the rest: it reads a renderer id from the payload,
 * generates a query-info token, builds S2SGoogleAdParameters with jurisdiction-based privacy
 * flags, fetches a bid, and on success loads the ad on the main thread. show and clear act on
 * interstitialAd, which this class itself only reads or nulls.
 */
package app.ads3

import android.app.Activity
import androidx.fragment.app.f0_2
import ads.adapter.AdResultCallback
import ads.adapter.DeferredCallback
import ads.bidding.AdCallback
import ads.bidding.AdLoader
import ads.bidding.AdLoadParams
import ads.bidding.DefaultAdRequest
import ads.banner.LegislationData
import ads.errors.AdError2
import ads.errors.AdErrorCode
import app.userdata.Jurisdiction
import ads3.AppServices
import app.adconfig.AdUnitConfig2
import app.events.ConsentManager
import app.utils.ScopeHolder
import com.google.android.gms.ads.AdFormat
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.adapters.adx.s2s.S2SGoogleAdParameters
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.CyneTraPayload
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InterstitialAdapter(
    val appServices: AppServices,
    config: Map<String, Any?>,
    val payloadData: Map<String, Any?>,
    val consent: Boolean
) : AdLoader {

    /**
     * The ad unit id is parsed once at construction. It is sent in the bid parameters and later
     * used for InterstitialAd.load.
     */
    val adapterId = AdUnitConfig2.parse(config).adUnitId
    /**
     * The cast throws at construction if consentService is not a ConsentManager. The jurisdiction
     * is read once, so later changes are not seen.
     */
    val jurisdiction: Jurisdiction =
        (appServices.consentService as ConsentManager).currentJurisdiction()

    var interstitialAd: InterstitialAd? = null
    var callback: AdCallback? = null


    override fun load(
        activity: Activity,
        data: LegislationData,
        onResult: AdResultCallback,
        onStatus: DeferredCallback
    ) {
        (appServices.scopeService as ScopeHolder).scope.launch {
            (ConsentCheckCoroutine(activity, onStatus, onResult).run())
        }
    }

    override fun clear() {
        interstitialAd = null
    }

    override suspend fun requestToken(activity: Activity, callback: AdCallback, params: AdLoadParams) {
        // The callback is stored before any check, so show uses it even when this request fails.
        this.callback = callback

        val payload = CyneTraPayload.fromMap(payloadData)
        // Uses the first renderer id of the first bidder in map order. Missing bidders or ids
        // report SDK_INVALID_REQUEST and stop.
        val adId = payload.bidders?.values?.firstOrNull()?.rendererIds?.firstOrNull() ?: run {
            callback.onError(AdError2(AdErrorCode.SDK_INVALID_REQUEST, "AdAdapterId not found"));
            return
        }

        // This check runs after the id lookup, so a missing id is reported first.
        if (params !is DefaultAdRequest) {
            callback.onError(AdError2(AdErrorCode.SDK_INVALID_REQUEST, "Expected default loading payload"));
            return
        }

        val adUnit = AdUnits.DEFAULT_INTERSTITIAL
        val loader = BidTokenGenerator(activity, appServices, adId, adUnit, payload)
        val token = loader.generateQueryInfo(activity, AdFormat.INTERSTITIAL)
            ?: run {
                callback.onError(AdError2(AdErrorCode.SDK_INVALID_REQUEST, "Token not generated"));
                return
            }
        // Example with consent=false: under GDPR, gdprOptOut=true, optOut=true and the other two
        // are null. Under CCPA, nonGdprOptOut=true and ccpaOptOut=true, with gdprOptOut null.
        val gdprOptOut = if (jurisdiction == Jurisdiction.GDPR) !consent else null
        val optOut = !consent
        val priceTarget = payload.priceTarget
        val nonGdprOptOut = if (jurisdiction != Jurisdiction.GDPR) optOut else null
        val targeting = loader.toQueryString(params.targetingParams)
        val ccpaOptOut = if (jurisdiction == Jurisdiction.CCPA) optOut else null
        // adSizes is a fixed, pipe-separated list of portrait and landscape sizes.
        val parameters = S2SGoogleAdParameters(
            consent = consent,
            token = token,
            adUnitId = adapterId,
            adSizes = "320x480|480x320|768x1024|1024x768",
            nonGdprOptOut = nonGdprOptOut,
            optOut = optOut,
            gdprOptOut = gdprOptOut,
            trackingOptOut = optOut,
            ccpaOptOut = ccpaOptOut,
            priceTarget = priceTarget,
            targeting = targeting
        )
        when (val result = loader.fetchBidToken(parameters)) {
            is VerificationProvider -> {
                // The ad is loaded on the main thread. run() only starts the load and returns
                // before it finishes.
                withContext(Dispatchers.Main) {
                    InterstitialLoadCoroutine(bidResult = result, activity = activity, adapter = this@InterstitialAdapter, callback = callback).run()
                }
            }

            is AdFailure -> {
                callback.onError(result.error)
            }
        }
    }

    override fun show(activity: Activity) {
        // When an ad exists, it is shown and then onShown fires. With no ad, the message and
        // callback go to f0_2.v, and nothing happens if the callback is also null.
        interstitialAd?.apply {
            show(activity)
            callback?.onShown() ?: return
        } ?: f0_2.v(1, "InterstitialAd is null", callback ?: return)
    }
}
