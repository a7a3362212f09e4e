package utils

import org.json.JSONObject

object CursorUtils {
    /** The promo settings go to the ads once the remote config has loaded. */
    fun shouldUpdatePromoSettings(config: JSONObject?): Boolean = config != null
}
