package ads.error

/** A show failure under the name that the older adapters import. */
typealias AdEvent = ads.errors.AdEvent
