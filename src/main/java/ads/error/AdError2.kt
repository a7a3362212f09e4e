package ads.error

/** A load or show error that an adapter reports: the mapped code and the SDK's message. */
data class AdError2(val code: AdErrorCode, val message: String?)
