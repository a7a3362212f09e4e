package model

/** The user support page, its e-mail and whether it is on. */
data class UserSupportConfig(val url: String?, val email: String?, val enabled: Boolean?)
