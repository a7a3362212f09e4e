package mintegralplacement

/** A Mintegral config entry's placements: the app id and key that start the SDK, the unit and placement to load. */
data class MintegralPlacementData(val gameId: String, val apiKey: String, val unitId: String, val placementId: String)
