package adapters.unity

import ads.errors.AdError2
import ads.errors.AdErrorCode

/** Maps a Unity Ads load error, by its enum name, to the mediation's error. */
object UnityErrorMapper {
    fun toAdError(name: String, message: String): AdError2 =
        AdError2(
            when (name) {
                "NO_FILL" -> AdErrorCode.NO_FILL
                "INITIALIZE_FAILED" -> AdErrorCode.SDK_NOT_INITIALIZED
                "INVALID_ARGUMENT" -> AdErrorCode.SDK_INVALID_REQUEST
                "TIMEOUT" -> AdErrorCode.SDK_TIMEOUT
                "INTERNAL_ERROR" -> AdErrorCode.SDK_INTERNAL_ERROR
                else -> AdErrorCode.OTHER
            },
            message,
        )
}
