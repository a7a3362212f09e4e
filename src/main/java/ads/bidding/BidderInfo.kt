package ads.bidding

import adapters.AdapterProxyProvider

/**
 * An ad network's adapter factory (ads/facebook/NetworkInfo2 and its subclasses): what the adapter
 * registry keys it by, and create, which makes one adapter from the config's placements and payload.
 */
interface BidderInfo : AdapterProxyProvider {
    fun isStaticIntegration(): Boolean

    fun create(placements: Map<String, String>, payload: Map<String, String>, autoRefresh: Boolean): Ad
}
