package model

/** The privacy banner and link. */
data class PrivacyConfig(val banner: PrivacyBanner?, val link: PrivacyPolicyLink?)
