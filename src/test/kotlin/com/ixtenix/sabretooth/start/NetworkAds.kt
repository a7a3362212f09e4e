package com.ixtenix.sabretooth.start

/**
 * The ad config [adConfig] with its interstitial, rewarded video and banner (the local backend's
 * Audience Network units) given to the network [sdkId] (its sdk id as the adapter registry keys
 * it) in [implementation] (DEFAULT, HB_RENDERER, ...), with the placements its adapters read.
 * A header-bidding renderer's units are header-bidding selections ("hb-waterfall"; the rewarded
 * video's "brarero") whose in-house RTB (CyneTra, bidding at [rtbUrl]) names the renderer among its
 * bidder's renderers, so that the renderer gets the won bid.
 * The start takes it from -Dstart.adNetwork=<sdk id>[,<implementation>].
 */
fun networkAdConfig(adConfig: String, sdkId: String, implementation: String = "DEFAULT", rtbUrl: String? = null): String {
    fun placements(kind: String, n: Int): String = when (sdkId) {
        "Facebook" -> """{"placement":"1234_$kind"}"""
        "AdMob" -> """{"placement":"ca-app-pub-1234/$n"}"""
        "Adx", "Jungle" -> """{"placement":"/1234/$kind"}"""
        "InMobi" -> """{"placement":"123456$n","key":"account"}"""
        "AppLovin" -> if (implementation == "TM") """{"sdkKey":"key","adUnitId":"$kind"}""" else """{"sdkKey":"key","zoneId":"$kind"}"""
        "Amazon" -> """{"appKey":"key","apsSlotUuid":"$kind"}"""
        "Moloco" -> """{"appKey":"key","adUnitId":"$kind"}"""
        "Verve" -> """{"app_auth_token":"token","zone_id":"$n"}"""
        "Yso" -> """{"placementId":"$kind"}"""
        "Dorlebex" -> """{"publisherId":"1234","securityToken":"token"}"""
        "SuperAwesome" -> """{"id":"$n"}"""
        "BidMachine" -> """{"sellerId":"1234"}"""
        "Mobvista" -> if (kind == "rewarded") """{"gameID":"1234","apiKey":"key","unitId":"$kind-unit","placementID":"$kind"}"""
            else """{"appId":"1234","sign":"key","unitId":"$kind-unit","placementId":"$kind"}"""
        "Fyber", "Bigo" -> """{"appId":"1234","slotId":"$kind"}"""
        "TaurusX", "Pangle" -> """{"appId":"1234","placementId":"$kind"}"""
        "Chartboost" -> """{"appId":"1234","appSignature":"signature","location":"$kind"}"""
        "Smaato" -> """{"placement":"$kind"}"""
        "SupersonicAds" -> """{"appId":"key","instanceId":"$kind"}"""
        else -> """{"appId":"1234","placement":"$kind"}""" // Applifier, Vungle
    }
    fun adapter(kind: String, n: Int) = """"aPI":"${sdkId.lowercase()}","sI":"$sdkId","fI":"$implementation","p":${placements(kind, n)}"""
    fun cyneTra(kind: String) = """{"aPI":"o7hb-$kind","sI":"CyneTra","fI":"HB","cCT":"HTML","ext":{"rSU":"$rtbUrl","bR":{"at":1},"vPs":60,""" +
        """"kvtT":0,"bCs":{"o7":{"n":"CyneTra","rPAAIs":["o7hb-$kind","${sdkId.lowercase()}"],"iRC":{"showCloseButtonAfter":"0"}}}}}"""
    return listOf("interstitial" to 1, "rewarded" to 2, "banner" to 3).fold(adConfig) { config, (kind, n) ->
        val facebook = """"aPI":"facebook","sI":"Facebook","fI":"DEFAULT","p":{"placement":"1234_$kind"}"""
        val (unit, selector) = if (kind == "rewarded") "video" to "brarero" else kind to "hb-waterfall"
        if (rtbUrl == null || implementation != "HB_RENDERER") config.replace(facebook, adapter(kind, n))
        else config.replace("""{"i":"default_$unit","t":"$unit","aSCs":[{"i":"waterfall"""", """{"i":"default_$unit","t":"$unit","aSCs":[{"i":"$selector"""")
            .replace("{$facebook}", "{${adapter(kind, n)}},${cyneTra(kind)}")
    }
}
