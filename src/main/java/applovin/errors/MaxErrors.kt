package applovin.errors

import ads.errors.AdError2
import ads.errors.AdErrorCode
import com.applovin.mediation.MaxError

/** A failed MAX load as the mediation's error, by MAX's error code. */
fun MaxError.toAdError(): AdError2 = AdError2(
    when (code) {
        204 -> AdErrorCode.NO_FILL
        -1000, -1009 -> AdErrorCode.SDK_NETWORK_ERROR
        -1001 -> AdErrorCode.SDK_TIMEOUT
        else -> AdErrorCode.OTHER
    },
    message,
)

/** A failed MAX display as the mediation's show error. */
fun MaxError.toErrorInfo(): AdError2 = AdError2(AdErrorCode.OTHER, message)
