package app.userdata

/** The user's gender as LegislationUserData holds it (the in-house ad request sends it as text). */
enum class VerificationProvider {
    MALE,
    FEMALE,
}
