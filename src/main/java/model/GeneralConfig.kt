package model

/** General settings: the game id, its languages, whether it is on, and how analytics events are sent (batched, which groups are active, the test group). */
data class GeneralConfig(
    val gameId: String?,
    val supportedLanguages: List<String>,
    val enabled: Boolean,
    val batchEnabled: Boolean = true,
    val activeGroups: List<String> = emptyList(),
    val testGroup: String? = null,
)
