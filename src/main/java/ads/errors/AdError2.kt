package ads.errors

/** A load or show failure that an adapter hands to its AdCallback. */
data class AdError2(val code: AdErrorCode, val message: String?)
