/*
 * Builds the payload from a map, reading "dAB" as a strict boolean and defaulting to false.
 */
package app.facebook.payload

data class FacebookPayloadData(val disableAdaptiveBanners: Boolean?) {
    companion object {
        fun fromMap(map: Map<*, *>): FacebookPayloadData =
            FacebookPayloadData(map["dAB"].toString().toBooleanStrictOrNull() ?: false)
    }
}
