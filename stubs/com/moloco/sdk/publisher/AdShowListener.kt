// Part of the Moloco SDK stand-in (com.moloco.sdk.publisher): what an ad reports while it shows.
package com.moloco.sdk.publisher

interface AdShowListener {
    fun onAdShowSuccess(molocoAd: MolocoAd)

    fun onAdShowFailed(molocoAdError: MolocoAdError)

    fun onAdClicked(molocoAd: MolocoAd)

    fun onAdHidden(molocoAd: MolocoAd)
}
