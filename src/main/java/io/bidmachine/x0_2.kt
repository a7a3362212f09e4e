package io.bidmachine

import ads.errors.AdError2
import ads.errors.AdErrorCode
import ads.errors.AdEvent
import android.view.View
import android.view.ViewGroup
import com.taurusx.tax.api.TaurusXAdError
import kotlinx.coroutines.delay
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/**
 * Small shared helpers under a scrambled name; W and X map a TaurusX load and show error as
 * io/bidmachine/AdUtils.kt's mapTaurusErrorToReason and mapTaurusErrorToCode do, o waits for a
 * visible time, Q takes a view out of its parent.
 */
object x0_2 {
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

    /** Waits until [condition] has held for [timeout] in all; time while it does not hold is not counted. */
    suspend fun o(condition: () -> Boolean, timeout: Duration) {
        val step = 100.milliseconds
        var counted = Duration.ZERO
        while (counted < timeout) {
            delay(step)
            if (condition()) counted += step
        }
    }

    /** Takes [view] out of the parent it has, so that it can be added to another. */
    fun Q(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }
}
