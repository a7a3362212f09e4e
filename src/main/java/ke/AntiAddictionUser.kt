package ke

/** User data used for anti-addiction checks. */
internal data class AntiAddictionUser(val gapiPlayerId: String, val ageGroup: String)
