package ads.util

import ads.errors.AdError2
import ads.errors.AdErrorCode
import com.facebook.ads.AdError

/** Helpers the network adapters share; here, Audience Network's errors as the mediation's. */
object AdSizeUtils {
    fun toAdError(error: AdError): AdError2 = AdError2(
        when (error.errorCode) {
            AdError.NO_FILL_ERROR_CODE -> AdErrorCode.NO_FILL
            AdError.LOAD_TOO_FREQUENTLY_ERROR_CODE -> AdErrorCode.SDK_INVALID_REQUEST
            AdError.INTERNAL_ERROR_CODE -> AdErrorCode.SDK_INTERNAL_ERROR
            else -> AdErrorCode.OTHER
        },
        error.errorMessage,
    )
}
