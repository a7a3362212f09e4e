package ads.util

import ads.errors.AdError2
import ads.errors.AdErrorCode
import android.content.res.Resources
import com.facebook.ads.AdError
import kotlin.math.roundToInt

/** Helpers the network adapters and the banner share: Audience Network's errors as the mediation's, dp to pixels. */
object AdSizeUtils {
    fun toAdError(error: AdError): AdError2 = AdError2(
        when (error.errorCode) {
            AdError.NO_FILL_ERROR_CODE -> AdErrorCode.NO_FILL
            AdError.LOAD_TOO_FREQUENTLY_ERROR_CODE -> AdErrorCode.SDK_INVALID_REQUEST
            AdError.INTERNAL_ERROR_CODE -> AdErrorCode.SDK_INTERNAL_ERROR
            else -> AdErrorCode.OTHER
        },
        error.errorMessage,
    )

    /** dp to pixels on this device's screen. */
    fun toPixels(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
}
