package app.ads.moloco.config

/** A Moloco config entry's placements: the app key that starts the SDK and the ad unit to load. */
data class MolocoPlacementData(val appKey: String, val adUnitId: String) {
    companion object {
        /** Missing keys become empty strings. */
        fun from(placements: Map<*, *>) = MolocoPlacementData(
            appKey = placements["appKey"] as String? ?: "",
            adUnitId = placements["adUnitId"] as String? ?: "",
        )
    }
}
