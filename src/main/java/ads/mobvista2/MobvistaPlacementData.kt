/*
 * Holds the identifiers for one Mobvista placement, which parse builds from a string map.
 */
package ads.mobvista2

data class MobvistaPlacementData(
    val unitId: String,
    val appId: String,
    val sign: String,
    val placement: String
) {
    override fun toString(): String {
        return "MobvistaPlacementData(unitId=$unitId, appId=$appId, sign=$sign, placement=$placement)"
    }

    companion object {
        /**
         * Absent keys yield empty strings instead of nulls or errors, and placement is read from
         * the "placementId" key.
         */
        fun parse(data: Map<String, String>) = MobvistaPlacementData(
            unitId = data["unitId"].orEmpty(),
            appId = data["appId"].orEmpty(),
            sign = data["sign"].orEmpty(),
            placement = data["placementId"].orEmpty(),
        )
    }
}
