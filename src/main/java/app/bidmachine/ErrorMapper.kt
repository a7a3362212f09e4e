package app.bidmachine

import ads.errors.AdError2
import ads.errors.AdErrorCode

/** Maps the BidMachine SDK's errors to the mediation's. */
object ErrorMapper {
    /** A failed load: the SDK's no fill is no fill, its not-started the SDK not initialised, any other error the SDK's own. */
    fun mapLoadError(error: To.a_2): AdError2 = AdError2(
        when (error.code) {
            To.a_2.NO_FILL -> AdErrorCode.NO_FILL
            To.a_2.NOT_INITIALIZED -> AdErrorCode.SDK_NOT_INITIALIZED
            else -> AdErrorCode.SDK_INTERNAL_ERROR
        },
        "Bidmachine ad load failed. ${error.message}",
    )

    fun mapShowError(error: To.a_2): AdError2 = AdError2(AdErrorCode.OTHER, "Bidmachine ad show failed. ${error.message}")
}
