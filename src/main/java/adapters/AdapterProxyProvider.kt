package adapters

import ads.AdType

/**
 * An ad network's adapter factory as the adapter registry keeps it: the network's sdk id, the
 * implementation (DEFAULT, HB_RENDERER, ...), the adapter type the config names, and the kind of ad
 * it serves.
 */
interface AdapterProxyProvider {
    val sdkId: String
    val implementationId: String
    val adapterType: String?
    val adType: AdType
}
