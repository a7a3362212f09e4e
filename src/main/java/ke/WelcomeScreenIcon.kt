/*
 * One welcome screen icon: its app ID, an optional advertised ID prefix, and its URLs.
 */
package ke

internal data class WelcomeScreenIcon(
    val appId: String,
    val advertisedAppIdPrefix: String?,
    val actionUrl: String,
    val clickUrl: String,
    val impressionUrl: String,
    val iconUrl: String,
)
