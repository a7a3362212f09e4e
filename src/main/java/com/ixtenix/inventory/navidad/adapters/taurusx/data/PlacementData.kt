package com.ixtenix.inventory.navidad.adapters.taurusx.data

import androidx.annotation.Keep

/**
 * PlacementData represents the data necessary for a Taurus X ad placement.
 * It stores the application ID and the placement ID used for requesting ads from Taurus X.
 *
 * @property appId The application ID associated with the ad placement.
 * @property placementId The unique ID for the specific ad placement.
 */
@Keep // Ensures that the class is not obfuscated by ProGuard
internal data class PlacementData(val appId: String, val placementId: String) {
    /**
     * Companion object to create a PlacementData instance from a Map.
     */
    companion object {
        /**
         * Extracts the application ID and placement ID from the provided Map and creates a PlacementData instance.
         * If either ID is not found, a default empty string is used.
         *
         * @param data The Map containing key-value pairs representing the data.
         * @return A PlacementData instance with non-null appId and placementId.
         */
        fun fromMap(data: Map<*, *>): PlacementData {
            // Extract appId from the map if present, otherwise default to an empty string.
            val appId = data["appId"] as String? ?: ""
            // Extract placementId from the map if present, otherwise default to an empty string.
            val placementId = data["placementId"] as String? ?: ""
            // A missing key gives an empty string, so callers cannot tell an absent ID from an
            // empty one. A non-String value makes the cast throw rather than fall back to the
            // default.
            return PlacementData(appId, placementId)
        }
    }
}
