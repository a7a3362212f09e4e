package placement

/** A Yso config entry's placements: the placement key that an ad loads and shows under. */
data class PlacementData(val placementId: String) {
    companion object {
        /** A missing key becomes an empty string. */
        fun fromMap(placements: Map<*, *>) = PlacementData(placements["placementId"] as String? ?: "")
    }
}
