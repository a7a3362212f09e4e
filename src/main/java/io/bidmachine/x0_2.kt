package io.bidmachine

import ads.errors.AdError2
import ads.errors.AdErrorCode
import ads.errors.AdEvent
import com.taurusx.tax.api.TaurusXAdError

/**
 * Small shared helpers under a scrambled name; D builds a lazily computed value, V a set of one
 * element, W and X map a TaurusX load and show error as io/bidmachine/AdUtils.kt's mapTaurusErrorToReason and
 * mapTaurusErrorToCode do.
 */
object x0_2 {
    fun <T> D(initializer: () -> T): Lazy<T> = lazy(initializer)

    fun <T> V(element: T): Set<T> = setOf(element)

    fun W(error: TaurusXAdError): AdError2 = AdError2(
        when (error.code) {
            2 -> AdErrorCode.SDK_NETWORK_ERROR
            3 -> AdErrorCode.NO_FILL
            4 -> AdErrorCode.TIMEOUT
            7 -> AdErrorCode.SDK_INTERNAL_ERROR
            else -> AdErrorCode.OTHER
        },
        error.message,
    )

    fun X(error: TaurusXAdError): AdEvent = AdEvent(
        when (error.code) {
            4 -> 2
            5 -> 1
            6 -> 3
            else -> 4
        },
        error.message.orEmpty(),
    )
}
