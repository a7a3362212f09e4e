package ads.admob

import ads.errors.AdError2
import ads.errors.AdErrorCode
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError

/**
 * A failed load as the mediation hears it. The SDK's codes 0 to 3 (internal error, invalid request,
 * network error, no fill) keep their meaning; other codes are OTHER, or NO_FILL for Ad Manager
 * requests ([adManager]), whose further codes all mean that no ad came back.
 */
fun LoadAdError.toAdRequestError(adManager: Boolean = false): AdError2 = AdError2(
    when (code) {
        AdRequest.ERROR_CODE_INTERNAL_ERROR -> AdErrorCode.SDK_INTERNAL_ERROR
        AdRequest.ERROR_CODE_INVALID_REQUEST -> AdErrorCode.SDK_INVALID_REQUEST
        AdRequest.ERROR_CODE_NETWORK_ERROR -> AdErrorCode.SDK_NETWORK_ERROR
        AdRequest.ERROR_CODE_NO_FILL -> AdErrorCode.NO_FILL
        else -> if (adManager) AdErrorCode.NO_FILL else AdErrorCode.OTHER
    },
    message,
)

/** A full-screen ad that could not be shown. */
fun AdError.toShowError(): AdError2 = AdError2(AdErrorCode.OTHER, message)
