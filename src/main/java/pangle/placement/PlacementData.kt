package pangle.placement

/** A Pangle placement from the ad config: the app id that starts the SDK and the ad's placement id. */
data class PlacementData(val appId: String, val placementId: String) {
    companion object {
        fun parse(placements: Map<*, *>) =
            PlacementData(placements["appId"]?.toString().orEmpty(), placements["placementId"]?.toString().orEmpty())
    }
}
