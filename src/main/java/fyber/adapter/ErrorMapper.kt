/*
 * Translates a Fyber InneractiveErrorCode into the mediation's AdError2, pairing a mapped code
 * with a message that names the Fyber error.
 */
package fyber.adapter

import ads.errors.AdError2
import ads.errors.AdErrorCode
import com.fyber.inneractive.sdk.external.InneractiveErrorCode

/** Maps a failed Fyber request to the mediation's error. */
object ErrorMapper {
    /**
     * Any code outside the five listed maps to OTHER, while the message still embeds the Fyber
     * code's name.
     */
    fun mapError(error: InneractiveErrorCode): AdError2 =
        AdError2(
            when (error) {
                InneractiveErrorCode.NO_FILL -> AdErrorCode.NO_FILL
                InneractiveErrorCode.SDK_NOT_INITIALIZED -> AdErrorCode.SDK_NOT_INITIALIZED
                InneractiveErrorCode.INVALID_INPUT -> AdErrorCode.SDK_INVALID_REQUEST
                InneractiveErrorCode.CONNECTION_ERROR -> AdErrorCode.SDK_NETWORK_ERROR
                InneractiveErrorCode.SERVER_INVALID_RESPONSE -> AdErrorCode.SDK_INTERNAL_ERROR
                else -> AdErrorCode.OTHER
            },
            "Fyber request failed: $error",
        )
}
