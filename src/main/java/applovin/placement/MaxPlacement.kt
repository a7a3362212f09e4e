package applovin.placement

/**
 * An AppLovin MAX placement from the config entry's placements: the SDK key that starts the SDK,
 * the MAX ad unit, and whether MAX may precache its ads (on unless "precacheEnabled" is "false").
 */
class MaxPlacement(placements: Map<String, Any?>) {
    val sdkKey: String = placements["sdkKey"] as String? ?: ""
    val adUnitId: String = placements["adUnitId"] as String? ?: ""
    val precacheEnabled: Boolean = (placements["precacheEnabled"] as String?)?.toBooleanStrictOrNull() ?: true
}
