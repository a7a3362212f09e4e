package mobvista.adapter

import ads.errors.AdErrorCode
import ads.errors.AdError2
import ads.errors.AdEvent

/**
 * Maps Mobvista error codes to app-standard ad error/failure mapping.
 */
object MobvistaErrorMapper {

    // Substrings checked first; a match gives show failure code 2.
    val expiredCodes = setOf("EXPIRED", "BID EXPIRATION")
    // Substrings checked second; a match gives show failure code 1.
    val notReadyCodes = setOf("NOT_READY", "NOT READY", "NO_ADS_SOURCE", "NO FILL", "RETURN_EMPTY", "RECALLNET_INVALIDATE")
    // Substrings checked third; a match gives show failure code 3.
    val incompleteCodes = setOf("INCOMPLETE", "MISSING")

    /**
     * Maps a Mobvista load error message to an AdError2.
     */
    fun mapLoadError(errorString: String?): AdError2 {
        var adErrorCode = AdErrorCode.OTHER

        // Any message containing this text counts as no fill, even with extra text around it. This
        // check runs before the exact matches below.
        if (errorString?.contains("EXCEPTION_RETURN_EMPTY") == true) {
            return AdError2(AdErrorCode.NO_FILL, "Mobvista ad load failed. $errorString")
        }

        // Only exact, case-sensitive matches count here. A null or unlisted message keeps OTHER.
        when (errorString) {
            "resource load timeout", "EXCEPTION_TIMEOUT" -> adErrorCode = AdErrorCode.SDK_TIMEOUT
            "EXCEPTION_RETURN_EMPTY" -> adErrorCode = AdErrorCode.NO_FILL
            "NO_ADS_SOURCE", "EXCEPTION_SERVICE_REQUEST_OS_VERSION_REQUIRED" -> adErrorCode = AdErrorCode.SDK_INTERNAL_ERROR
            "EXCEPTION_UNIT_NOT_FOUND", "EXCEPTION_UNIT_BIDDING_TYPE_ERROR", "EXCEPTION_FILTER_BY_PLACEMENTID_INCONSISTENT",
            "EXCEPTION_APP_NOT_FOUND", "EXCEPTION_UNIT_ADTYPE_ERROR", "EXCEPTION_SIGN_ERROR", "EXCEPTION_UNIT_ID_EMPTY",
            "EXCEPTION_PARAMS_EMPTY", "EXCEPTION_PARAMS_ERROR", "EXCEPTION_UNIT_NOT_FOUND_IN_APP", "EXCEPTION_APP_ID_EMPTY",
            "EXCEPTION_COUNTRY_NOT_ALLOW" -> adErrorCode = AdErrorCode.SDK_INVALID_REQUEST
            "EXCEPTION_IV_RECALLNET_INVALIDATE" -> adErrorCode = AdErrorCode.SDK_NOT_INITIALIZED
        }
        return AdError2(adErrorCode, "Mobvista ad load failed. $errorString")
    }

    /**
     * Maps a Mobvista show error message to an AdEvent.
     */
    fun mapShowError(errorString: String?): AdEvent {
        // The fixed suffix keeps null from slipping past the checks: null becomes "NULL MOBVISTA
        // AD SHOW FAILED." and maps to 4. "Not ready" becomes "NOT READY MOBVISTA AD SHOW FAILED."
        // and maps to 1.
        val upperError = "$errorString Mobvista ad show failed.".trim().uppercase()
        // Order decides overlaps. A message holding both "EXPIRED" and "NOT_READY" gives 2.
        // "EXCEPTION_RETURN_EMPTY" gives 1 because it contains "RETURN_EMPTY".
        val mappedError = when {
            expiredCodes.any { upperError.contains(it) } -> 2
            notReadyCodes.any { upperError.contains(it) } -> 1
            incompleteCodes.any { upperError.contains(it) } -> 3
            else -> 4
        }

        return AdEvent(mappedError, "Mobvista ad show failed.")
    }
}
