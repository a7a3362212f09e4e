/*
 * Translates an Amazon APS AdError into AdError2 by its error code and keeps the SDK's message;
 * any code without a match becomes OTHER.
 */
package apscore

import ads.errors.AdError2
import ads.errors.AdErrorCode
import com.amazon.device.ads.AdError

/** Maps a failed Amazon bid request to the mediation's error. */
object ApsErrors {
    fun toLoadError(error: AdError): AdError2 = AdError2(
        when (error.code) {
            AdError.ErrorCode.NO_FILL -> AdErrorCode.NO_FILL
            AdError.ErrorCode.NETWORK_ERROR -> AdErrorCode.SDK_NETWORK_ERROR
            AdError.ErrorCode.NETWORK_TIMEOUT -> AdErrorCode.SDK_TIMEOUT
            // A malformed bid request counts as an invalid request, not as a network failure.
            AdError.ErrorCode.REQUEST_ERROR -> AdErrorCode.SDK_INVALID_REQUEST
            AdError.ErrorCode.INTERNAL_ERROR -> AdErrorCode.SDK_INTERNAL_ERROR
            else -> AdErrorCode.OTHER
        },
        error.message,
    )
}
