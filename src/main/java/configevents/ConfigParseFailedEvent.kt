package configevents

/** The stored config could not be parsed: which library and endpoint, the JSON and the error. */
data class ConfigParseFailedEvent(
    val libraryVersion: String,
    val endpoint: String,
    val rawData: String,
    val exception: Exception,
)
