package model

/** An app that the config names. */
data class ExternalApp(val appId: String)
