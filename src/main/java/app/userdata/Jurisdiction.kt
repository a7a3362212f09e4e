package app.userdata

/** The privacy law that applies to the user, as the networks' consent listeners read it. */
enum class Jurisdiction {
    GDPR,
    CCPA,
    LGPD,
    COPPA,
    NONE,
}
