// Part of the Moloco SDK stand-in (com.moloco.sdk.publisher): loading an ad from a won bid's markup.
// A load answers at once: loaded for any markup, failed for none.
package com.moloco.sdk.publisher

interface AdLoad {
    interface Listener {
        fun onAdLoadSuccess(molocoAd: MolocoAd)

        fun onAdLoadFailed(molocoAdError: MolocoAdError)
    }

    val isLoaded: Boolean

    fun load(bidResponseJson: String?, listener: Listener?)
}

internal class MarkupLoad(private val ad: MolocoAd) : AdLoad {
    override var isLoaded = false

    override fun load(bidResponseJson: String?, listener: AdLoad.Listener?) {
        isLoaded = !bidResponseJson.isNullOrBlank()
        if (isLoaded) listener?.onAdLoadSuccess(ad)
        else listener?.onAdLoadFailed(MolocoAdError(MolocoAdError.AD_LOAD_FAILED, "No bid response"))
    }
}
