package aps

import adapter.Adapter

import model.AdType

import ads.facebook.NetworkInfo2

/**
 * The adapter type string is "video" while the ad type is REWARDED.
 */
class ApsRewardedAdapterFactory : NetworkInfo2(19) {
    @JvmField
    val adType: AdType = AdType.REWARDED

    @JvmField
    val implementationId: String = "HB_PRE_LOADER"

    @JvmField
    val adapterType: String = "video"

    /**
     * Type 1 selects the rewarded branch and parser 9. payload and z are ignored.
     */
    override fun create(placements: Map<String, Any?>, payload: Map<String, Any?>, z: Boolean): Adapter {
        return ApsFullscreenAdapter(1, placements)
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
