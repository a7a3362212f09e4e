package bigo

import ads.errors.AdError2
import ads.errors.AdErrorCode
import ads.errors.AdEvent
import sg.bigo.ads.api.AdError

/** Maps the Bigo Ads SDK's errors to the mediation's errors. */
object AdErrorMapper {
    /** A shown ad's error is a failed show (3). */
    fun mapShowError(error: AdError): AdEvent = AdEvent(3, "Bigo ad show failed. ${error.message}")

    fun mapError(error: AdError): AdEvent = mapShowError(error)

    /** A failed load: the SDK's no-fill (1004) is no fill, any other error the SDK's own. */
    fun map(error: AdError): AdError2 =
        AdError2(if (error.code == 1004) AdErrorCode.NO_FILL else AdErrorCode.SDK_INTERNAL_ERROR, "Bigo ad load failed. ${error.message}")
}
