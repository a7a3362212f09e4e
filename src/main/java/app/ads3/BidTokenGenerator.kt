/*
 * Produces the two inputs of an S2S ad request: a Google Mobile Ads query-info string, then a
 * server-side bid result. Both suspend functions wrap callback or blocking work in a cancellable
 * coroutine. The constructor's activity, services, ad id, ad unit and payload feed only the bid
 * request. The caller moves the query-info token into the S2SGoogleAdParameters it passes back to
 * fetchBidToken, and toQueryString formats targeting for those same parameters.
 */
package app.ads3

import ad.factories.QueryInfoCallback
import ads.errors.AdError2
import ads.errors.AdErrorCode
import ads.loader.AdManagerRef
import ads.network.AdNetworkTag
import ads.size.AdSize2
import ads3.AppServices
import android.app.Activity
import android.os.Bundle
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdFormat
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.query.QueryInfo
import com.moloco.sdk.internal.bidtoken.c_2
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.adapters.adx.s2s.S2SGoogleAdParameters
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.CyneTraPayload
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class BidTokenGenerator(
    val activity: Activity,
    val appServices: AppServices,
    val adId: String?,
    val adUnit: AdUnits,
    val payload: CyneTraPayload?
) {
    /**
     * The continuation is handed to QueryInfoCallback, so this call stays suspended until that
     * callback resumes it. Its string, possibly null, is returned. The activity argument shadows
     * the constructor property.
     */
    suspend fun generateQueryInfo(activity: Activity, format: AdFormat): String? {
        return suspendCancellableCoroutine<String?> { continuation ->
            val extras = Bundle().apply {
                // These extras reach the SDK as AdMobAdapter network extras on the query-info
                // request.
                putString("query_info_type", "requester_type_8")
            }
            val request = AdManagerAdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                .build()

            QueryInfo.generate(
                activity,
                format,
                request,
                QueryInfoCallback(continuation, 1)
            )
        }
    }

    suspend fun fetchBidToken(
        parameters: S2SGoogleAdParameters
    ): AdResult {

        return suspendCancellableCoroutine<AdResult> { continuation ->
            val usePrivateId = parameters.consent == true
            val bidSession = AdxS2sAdapter(
                appServices, "Adx", usePrivateId, parameters
            )
            val asyncRunner = c_2(12)
            val loader = AdManagerRef(asyncRunner, appServices)
            val adType = adUnit.type
            // The bid is always requested with a fixed 320x50 size, whatever the ad unit type.
            val adSize = AdSize2(320, 50)
            val networkTag = AdNetworkTag.TM
            // requestBid returns synchronously, so the continuation is resumed before this block
            // ends.
            val bidResult = loader.requestBid(
                activity, adType, "Adx",
                payload, adSize, adId, networkTag, bidSession, null
            )
            // An error takes priority: a result with both an error and an adString resolves as
            // AdFailure, and a result with neither becomes a NO_FILL failure.
            when {
                bidResult.error != null -> continuation.resume(AdFailure(bidResult.error!!))
                bidResult.adString != null -> continuation.resume(VerificationProvider(bidResult.adString!!))
                else ->
                    continuation.resume(
                        AdFailure(
                            AdError2(
                                AdErrorCode.NO_FILL,
                                "S2S returned no fill"
                            )
                        )
                    )
            }
        }
    }

    // Joins the map as "key=v1,v2&key2=..."; null when there is nothing to join.
    fun toQueryString(params: Map<String, List<String>>?): String? {
        // Example: {"a":["1","2"],"b":["x"]} becomes "a=1,2&b=x". An empty map joins to "", which
        // takeIf turns into null. Keys and values are not URL-encoded.
        return params?.entries
            ?.map { "${it.key}=${it.value.joinToString(",")}" }
            ?.joinToString("&")
            ?.takeIf { it.isNotEmpty() }
    }
}
