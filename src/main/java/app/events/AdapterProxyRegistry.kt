/*
 * Keeps adapter proxy providers in one hash map per ad type, each keyed by SDK id, implementation
 * id and adapter type. register picks the map from the provider's ad type and keeps only the first
 * provider stored for a key. findProxy builds the same kind of key to read a provider back.
 */
package app.events

import adapters.AdapterProxyProvider
import ads.AdType

class AdapterProxyRegistry : AdapterRegistry {

    /**
     * One map per supported ad type ordinal; ordinal 6 has no map.
     */
    private val proxiesOfType0: HashMap<AdapterFactoryKey, AdapterProxyProvider> = hashMapOf()
    private val proxiesOfType1: HashMap<AdapterFactoryKey, AdapterProxyProvider> = hashMapOf()
    private val proxiesOfType2: HashMap<AdapterFactoryKey, AdapterProxyProvider> = hashMapOf()
    private val proxiesOfType3: HashMap<AdapterFactoryKey, AdapterProxyProvider> = hashMapOf()
    private val proxiesOfType5: HashMap<AdapterFactoryKey, AdapterProxyProvider> = hashMapOf()
    private val proxiesOfType4: HashMap<AdapterFactoryKey, AdapterProxyProvider> = hashMapOf()
    private val proxiesOfType7: HashMap<AdapterFactoryKey, AdapterProxyProvider> = hashMapOf()
    private val proxiesOfType8: HashMap<AdapterFactoryKey, AdapterProxyProvider> = hashMapOf()
    private val proxiesOfType10: HashMap<AdapterFactoryKey, AdapterProxyProvider> = hashMapOf()
    private val proxiesOfType9: HashMap<AdapterFactoryKey, AdapterProxyProvider> = hashMapOf()

    override fun register(adapterProxyProvider: AdapterProxyProvider) {
        val adapterFactoryKey =
            AdapterFactoryKey(
                adapterProxyProvider.sdkId,
                adapterProxyProvider.implementationId,
                adapterProxyProvider.adapterType
            )
        // Throws for an ad type with no map, so such a provider is never stored.
        val proxies = proxiesFor(adapterProxyProvider.adType)
        if (proxies.containsKey(adapterFactoryKey)) {
            // A provider is already registered for this key; the first one is kept.
            return
        }
        proxies[adapterFactoryKey] = adapterProxyProvider
    }

    /**
     * Selects the map by the enum ordinal rather than by the constant. For example, ordinal 4
     * returns proxiesOfType4, while ordinal 6 or any ordinal above 10 throws
     * UnsupportedOperationException with the type's id.
     */
    fun proxiesFor(adType: AdType): HashMap<AdapterFactoryKey, AdapterProxyProvider> {
        return when (adType.ordinal) {
            0 -> proxiesOfType0
            1 -> proxiesOfType1
            2 -> proxiesOfType2
            3 -> proxiesOfType3
            4 -> proxiesOfType4
            5 -> proxiesOfType5
            7 -> proxiesOfType7
            8 -> proxiesOfType8
            9 -> proxiesOfType9
            10 -> proxiesOfType10
            else -> throw UnsupportedOperationException("Unrecognized ad type " + adType.id)
        }
    }

    override fun findProxy(
        sdkKey: String,
        adType: AdType,
        implementation: String,
        adapterType: String?
    ): AdapterProxyProvider? {
        // Works with a freshly built key because AdapterFactoryKey compares its values. Returns
        // null when nothing is registered, and throws, as proxiesFor does, for an unsupported ad
        // type.
        return proxiesFor(adType)[AdapterFactoryKey(sdkKey, implementation, adapterType)]
    }

    /** The factories read the ads settings as they create each adapter, so nothing kept here needs renewing. */
    override fun onAppConfigUpdated() {}
}
