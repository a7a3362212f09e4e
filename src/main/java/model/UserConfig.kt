package model

/** How the user is tracked, and the anti-addiction user. */
data class UserConfig(
    val trackingEnabled: Boolean,
    val forceDisabled: Boolean,
    val trackingLimitedUserId: String?,
    val trackable: Boolean,
    val antiAddictionUser: AntiAddictionUser?,
)
