package ads.placements

/**
 * An AdMob or Ad Manager config entry's placements (its `p`): the ad unit id (`placement`),
 * whether the unit runs in the hybrid setup (`hybrid`), whose requests carry a placement request id,
 * for an Ad Manager game-wall tile its icon's url (`iconUrl`) and title (`title`), and the ad unit
 * that a header-bidding renderer's bid signal is made for (`rtbAdUnitId`).
 */
class AdapterPlacements(placements: Map<*, *>?) {
    @JvmField
    val adUnitId: String = placements?.get("placement")?.toString().orEmpty()

    val isHybrid: Boolean = placements?.get("hybrid")?.toString().toBoolean()

    val iconUrl: String? = placements?.get("iconUrl")?.toString()

    val title: String? = placements?.get("title")?.toString()

    val rtbAdUnitId: String? = placements?.get("rtbAdUnitId")?.toString()
}
