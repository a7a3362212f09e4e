package model

/** The native privacy policy banner. */
data class PrivacyBanner(val title: String?, val body: String?, val buttonText: String?)
