package app.events

import adapters.AdapterProxyProvider
import ads.AdType

/** The adapter factories of the ad networks, registered once each and looked up by the config's keys. */
interface AdapterRegistry {
    fun register(adapterProxyProvider: AdapterProxyProvider)

    fun findProxy(sdkKey: String, adType: AdType, implementation: String, adapterType: String?): AdapterProxyProvider?

    /** The app's ads settings changed (paid user, interstitial flag). */
    fun onAppConfigUpdated()
}
