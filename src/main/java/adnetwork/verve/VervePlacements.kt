/*
 * Holds the HyBid app token and zone id read from a placement map.
 */
package adnetwork.verve

data class VervePlacements(val appId: String, val zoneId: String) {
    internal companion object VervePlacementsFactory {
        /**
         * A missing key or a null value becomes an empty string; a value that is not a String
         * throws ClassCastException.
         */
        fun fromMap(map: Map<*, *>) = VervePlacements(
            appId = map["app_auth_token"] as String? ?: "",
            zoneId = map["zone_id"] as String? ?: "",
        )
    }
}
