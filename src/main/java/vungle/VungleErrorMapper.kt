package vungle

import ads.errors.AdError2
import ads.errors.AdErrorCode
import ads.errors.AdEvent
import com.vungle.ads.VungleError

/** Maps the Vungle SDK's load and play errors to the mediation's errors. */
object VungleErrorMapper {
    fun mapLoadError(error: VungleError): AdError2 = AdError2(
        when (error.code) {
            VungleError.NO_SERVE -> AdErrorCode.NO_FILL
            VungleError.PLACEMENT_NOT_FOUND -> AdErrorCode.SDK_INVALID_REQUEST
            else -> AdErrorCode.OTHER
        },
        "Vungle ad load failed. ${error.errorMessage}",
    )

    /** An ad that never loaded is not ready (1); any other play failure is a failed show (3). */
    fun mapShowError(error: VungleError): AdEvent =
        AdEvent(if (error.code == VungleError.AD_NOT_LOADED) 1 else 3, "Vungle ad show failed. ${error.errorMessage}")
}
