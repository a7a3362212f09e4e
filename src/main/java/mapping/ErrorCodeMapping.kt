package mapping

import ads.errors.AdError2
import ads.errors.AdErrorCode

/**
 * Maps a Pangle load error code to the mediation's error; codes without a case map to OTHER. The
 * same table as utils.AppUtils.mapErrorCode, whose file is left out.
 */
fun mapErrorCode(errorCode: Int, errorMessage: String?): AdError2 = AdError2(
    when (errorCode) {
        10000 -> AdErrorCode.SDK_NOT_INITIALIZED
        10002 -> AdErrorCode.TIMEOUT
        20001 -> AdErrorCode.NO_FILL
        40001 -> AdErrorCode.SDK_INVALID_REQUEST
        50001 -> AdErrorCode.SDK_NETWORK_ERROR
        else -> AdErrorCode.OTHER
    },
    errorMessage,
)
