package sdk.games.compliance.api.model

/** Who the state is updated for. */
data class SubjectContext(
    val uid: String,
    val countryCode: String? = null,
)
