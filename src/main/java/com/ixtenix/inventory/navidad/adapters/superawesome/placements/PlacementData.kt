package com.ixtenix.inventory.navidad.adapters.superawesome.placements

import androidx.annotation.Keep

/**
 * PlacementData represents the data necessary for a Superawesome ad placement.
 * It stores the placement ID used for requesting ads from SuperAwesome.
 *
 * @property id The placement ID for the ad.
 */
@Keep // Ensures that the class is not obfuscated by ProGuard
data class PlacementData(val id: Int) {
    /**
     * Companion object to create a PlacementData instance from a Map.
     */
    companion object {
        /**
         * Extracts the placement ID from the provided Map and creates a PlacementData instance.
         * If the ID is not found or cannot be parsed, a default value of 0 is used.
         *
         * @param map The Map containing key-value pairs representing the data.
         * @return A PlacementData instance with a non-null id.
         */
        fun fromMap(map: Map<*, *>): PlacementData {
            // Extract the placement ID from the map if present.
            val id = (map["id"] as String?)?.toIntOrNull() ?: 0
            // "123" gives 123, while a missing key or text like "abc" gives 0. A non-String value,
            // such as an Int, makes the cast throw.
            return PlacementData(id)
        }
    }
}
