package bigo

data class BigoPlacementData(val appId: String, val slotId: String) {

    companion object {

        /**
         * Construct [BigoPlacementData] from [map] with [String] keys
         * and [String] values.
         *
         * @param [map] Placement data map. A missing "appId" or "slotId" key yields an empty string.
         */
        fun fromMap(map: Map<String, String?>): BigoPlacementData {
            // orEmpty turns both a missing key and a null value into an empty string, so this
            // never throws.
            val appId = map["appId"].orEmpty()
            val slotId = map["slotId"].orEmpty()

            return BigoPlacementData(
                appId = appId,
                slotId = slotId
            )
        }
    }
}
