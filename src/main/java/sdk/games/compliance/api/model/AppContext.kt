package sdk.games.compliance.api.model

/** The app as the collector pages see it (sent as URL parameters). */
data class AppContext(
    val appId: String,
    val appVersion: String,
    val appLanguage: String,
)
