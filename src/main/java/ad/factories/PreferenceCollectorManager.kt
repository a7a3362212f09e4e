package ad.factories

import android.app.Activity
import com.google.android.gms.ads.AdFormat
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.query.QueryInfo
import com.google.android.gms.ads.query.QueryInfoGenerationCallback
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** What the AdMob header-bidding renderers hand the auction: the SDK's bid signal for the ad unit. */
object PreferenceCollectorManager {
    /** The signal (QueryInfo's query) for [format] on [adUnitId], or null when the SDK makes none. */
    suspend fun getRtbImpressionExtensionData(activity: Activity, format: AdFormat, adUnitId: String?): Any? =
        suspendCancellableCoroutine { continuation ->
            QueryInfo.generate(activity, format, AdRequest.Builder().build(), adUnitId, object : QueryInfoGenerationCallback() {
                override fun onSuccess(queryInfo: QueryInfo) = continuation.resume(queryInfo.query)
                override fun onFailure(error: String) = continuation.resume(null)
            })
        }
}
