package model

/** The user as the anti-addiction rules see them. */
data class AntiAddictionUser(val ageGroup: String?, val sessionId: String?)
