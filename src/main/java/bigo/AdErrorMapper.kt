package bigo

import ads.errors.AdEvent
import sg.bigo.ads.api.AdError

/** Maps the Bigo Ads SDK's errors to the mediation's errors. */
object AdErrorMapper {
    /** A shown ad's error is a failed show (3). */
    fun mapShowError(error: AdError): AdEvent = AdEvent(3, "Bigo ad show failed. ${error.message}")

    fun mapError(error: AdError): AdEvent = mapShowError(error)
}
