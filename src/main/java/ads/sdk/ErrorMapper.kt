/*
 * Turns a Moloco error into the mediation's AdError2 and keeps its description; load errors get a
 * code by their type, and show errors are always OTHER.
 */
package ads.sdk

import ads.errors.AdError2
import ads.errors.AdErrorCode
import com.moloco.sdk.publisher.MolocoAdError

/** Maps the Moloco SDK's load and show errors to the mediation's errors. */
object ErrorMapper {
    fun mapLoadError(error: MolocoAdError): AdError2 = AdError2(
        when (error.errorType) {
            MolocoAdError.SDK_NOT_INITIALIZED -> AdErrorCode.SDK_NOT_INITIALIZED
            MolocoAdError.INVALID_AD_UNIT -> AdErrorCode.SDK_INVALID_REQUEST
            // A failed load counts as no fill, and every unlisted type falls to OTHER.
            MolocoAdError.AD_LOAD_FAILED -> AdErrorCode.NO_FILL
            else -> AdErrorCode.OTHER
        },
        error.description,
    )

    fun mapShowError(error: MolocoAdError): AdError2 = AdError2(AdErrorCode.OTHER, error.description)
}
