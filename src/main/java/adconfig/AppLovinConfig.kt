package adconfig

/** A config entry's AppLovin placements ("zoneId", "sdkKey", "caching") as the legacy adapters read them. */
typealias AppLovinConfig = com.ixtenix.inventory.navidad.adapters.applovin.placements.ApplovinPlacementData
