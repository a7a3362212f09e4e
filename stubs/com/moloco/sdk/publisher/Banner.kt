// Stand-in for the Moloco SDK's Banner view (com.moloco.sdk.publisher), which no registry serves:
// loads at once from a won bid's markup, is a plain solid-colour view, and reports shown once it is
// attached.
package com.moloco.sdk.publisher

import android.content.Context
import android.graphics.Color
import android.widget.FrameLayout

class Banner internal constructor(context: Context, private val ad: MolocoAd) : FrameLayout(context), AdLoad by MarkupLoad(ad) {
    var adShowListener: BannerAdShowListener? = null

    init {
        setBackgroundColor(Color.rgb(230, 57, 70))
        standin.AdBanner.sized(this, 320, 50)
        setOnClickListener { adShowListener?.onAdClicked(ad) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        adShowListener?.onAdShowSuccess(ad)
    }

    fun destroy() {
        adShowListener?.onAdHidden(ad)
        adShowListener = null
    }
}
