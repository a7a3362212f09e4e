package aps

import adapter.Adapter

import model.AdType

import ads.facebook.NetworkInfo2

/**
 * Shares implementation id HB_PRE_LOADER and base argument 19 with the other two factories.
 */
class ApsBannerAdapterFactory : NetworkInfo2(19) {
    @JvmField
    val adType: AdType = AdType.BANNER

    @JvmField
    val implementationId: String = "HB_PRE_LOADER"

    @JvmField
    val adapterType: String = "banner"

    /**
     * payload and z are ignored, and the adapter keeps its default enabled = false.
     */
    override fun create(placements: Map<String, Any?>, payload: Map<String, Any?>, z: Boolean): Adapter {
        return ApsBannerAdapter(placements)
    }

    override fun getImplementationId(): String {
        return this.implementationId
    }

    override fun getAdapterType(): String {
        return this.adapterType
    }

    override fun getAdType(): AdType {
        return this.adType
    }
}
