/*
 * Maps an event type string to an AdEventTypeLookup entry, falling back to UNKNOWN.
 */
package app.navidad.adapter

public object AdEventTypes {
    @JvmStatic
    public fun findByType(type: String?): AdEventTypeLookup {
        // Picks the first entry, in declaration order, whose values contain the type. A null or
        // unmatched type yields UNKNOWN unless some entry lists it.
        return AdEventTypeLookup.entries.firstOrNull { wrapper: AdEventTypeLookup -> wrapper.values.contains(type) }
            ?: AdEventTypeLookup.UNKNOWN
    }
}
