package aps

import adapter.Adapter

import model.AdType

import ads.facebook.NetworkInfo2

class ApsInterstitialAdapterFactory : NetworkInfo2(19) {
    @JvmField
    val adType: AdType = AdType.INTERSTITIAL

    @JvmField
    val implementationId: String = "HB_PRE_LOADER"

    @JvmField
    val adapterType: String = "interstitial"

    /**
     * Type 0 selects the interstitial branch and parser 8. payload and z are ignored.
     */
    override fun create(placements: Map<String, Any?>, payload: Map<String, Any?>, z: Boolean): Adapter {
        return ApsFullscreenAdapter(0, placements)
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
