package ads.privacy

/**
 * User privacy settings provided by the publisher.
 */
data class PublisherPrivacySettings(
    val gdprConsentString: String? = null,
    val subjectToGdpr: Boolean? = null,
    val consentGranted: Boolean? = null,
    val coppa: Boolean? = null,
    val ccpa: String? = null,
    val gppString: String? = null,
    val gppIds: List<Int>? = null,
    val nonPersonalized: Boolean? = null
)
