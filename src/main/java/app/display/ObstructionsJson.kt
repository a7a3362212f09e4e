package app.display

import com.squareup.moshi.JsonAdapter

/** Writes the display obstructions as the engine's JSON, with the reporter's adapter. */
object ObstructionsJson {
    @Suppress("UNCHECKED_CAST")
    fun encode(serializer: Any, screenMetrics: Any?, info: DisplayObstructionsInfo): String =
        (serializer as JsonAdapter<DisplayObstructionsInfo>).toJson(info)
}
