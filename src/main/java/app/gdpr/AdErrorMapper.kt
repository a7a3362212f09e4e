/*
 * Turns a failed InMobi request's status into the mediation's AdError2. The error code is picked
 * from the status code, and the status's own message goes with it.
 */
package app.gdpr

import ads.errors.AdError2
import ads.errors.AdErrorCode
import com.inmobi.ads.InMobiAdRequestStatus

/** Maps a failed InMobi request to the mediation's error. */
object AdErrorMapper {
    /**
     * Five listed status codes each map to one error code; any other status code becomes OTHER.
     */
    fun map(status: InMobiAdRequestStatus): AdError2 =
        AdError2(
            when (status.statusCode) {
                InMobiAdRequestStatus.StatusCode.NO_FILL -> AdErrorCode.NO_FILL
                InMobiAdRequestStatus.StatusCode.REQUEST_INVALID -> AdErrorCode.SDK_INVALID_REQUEST
                InMobiAdRequestStatus.StatusCode.NETWORK_UNREACHABLE -> AdErrorCode.SDK_NETWORK_ERROR
                InMobiAdRequestStatus.StatusCode.REQUEST_TIMED_OUT -> AdErrorCode.SDK_TIMEOUT
                InMobiAdRequestStatus.StatusCode.INTERNAL_ERROR -> AdErrorCode.SDK_INTERNAL_ERROR
                else -> AdErrorCode.OTHER
            },
            status.message,
        )
}
