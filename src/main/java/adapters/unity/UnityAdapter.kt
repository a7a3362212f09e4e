package adapters.unity

import ads.errors.AdError2
import ads.errors.AdErrorCode

/** The Unity Ads error mapper of the DEFAULT adapters: load errors by their enum name, show errors. */
class UnityAdapter {
    fun toLoadError(name: String, message: String): AdError2 = UnityErrorMapper.toAdError(name, message)

    fun toShowError(name: String, message: String): AdError2 = AdError2(AdErrorCode.OTHER, "$name: $message")
}
