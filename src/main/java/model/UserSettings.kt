package model

/** The default language and whether the user settings are on. */
data class UserSettings(val defaultLanguage: String?, val enabled: Boolean)
