package ads.error

/** A load or show failure under the name that the older adapters import. */
typealias AdError = ads.errors.AdError2
