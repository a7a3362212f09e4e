package model

/** The privacy policy link: its language and URL, or only its text. */
data class PrivacyPolicyLink(val language: String?, val url: String?, val text: String?)
