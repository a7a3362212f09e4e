package app.events

import adapters.AdapterProxyProvider
import ads.AdType
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

/** How the adapter registry keeps and finds the networks' adapter factories. */
class AdapterProxyRegistryTest {
    private class Factory(
        override val sdkId: String,
        override val implementationId: String,
        override val adapterType: String?,
        override val adType: AdType,
    ) : AdapterProxyProvider

    @Test
    fun keysBySdkImplementationAndAdapterTypePerAdType() {
        val registry = AdapterProxyRegistry()
        val first = Factory("Vungle", "DEFAULT", null, AdType.INTERSTITIAL)
        registry.register(first)
        // A second factory under the same key does not replace the first.
        registry.register(Factory("Vungle", "DEFAULT", null, AdType.INTERSTITIAL))
        val banner = Factory("Vungle", "DEFAULT", "banner", AdType.BANNER)
        registry.register(banner)

        assertSame(first, registry.findProxy("Vungle", AdType.INTERSTITIAL, "DEFAULT", null))
        assertSame(banner, registry.findProxy("Vungle", AdType.BANNER, "DEFAULT", "banner"))
        // A null adapter type is a key of its own, and each ad type has its own map.
        assertNull(registry.findProxy("Vungle", AdType.BANNER, "DEFAULT", null))
        assertNull(registry.findProxy("Vungle", AdType.REWARDED, "DEFAULT", null))
        assertNull(registry.findProxy("Vungle", AdType.INTERSTITIAL, "HB_RENDERER", null))
    }

    @Test(expected = UnsupportedOperationException::class)
    fun nativeAdsHaveNoAdapters() {
        AdapterProxyRegistry().register(Factory("AdMob", "DEFAULT", null, AdType.NATIVE))
    }
}
