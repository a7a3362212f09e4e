package adunit

/** The query parameters that the app's web pages carry. */
object AdUnitSwitchMap {
    val QUERY_PARAMETERS = listOf("appId", "appVersion", "platform", "lang", "country", "uid")
}
