package admob.common

import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.ResponseInfo

/** What the AdMob and Ad Manager adapters tell the mediation of a paid impression. */
object AdmobUtils {
    /**
     * The impression's metadata: its value in micros, currency and precision, and the ad source
     * that served it where the response names one.
     */
    fun revenueData(adValue: AdValue, responseInfo: ResponseInfo?): Map<String, String> = buildMap {
        put("type", "revenue")
        put("valueMicros", adValue.valueMicros.toString())
        put("currency", adValue.currencyCode)
        put("precision", adValue.precisionType.toString())
        responseInfo?.loadedAdapterResponseInfo?.adSourceName?.let { put("revenuePartner", it) }
    }
}
