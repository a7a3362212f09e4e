/*
 * Declares the contract for a native ad that loads through callbacks and then renders into a
 * container using a layout, a listener and a mutable extras map.
 */
package com.ixtenix.felis.ads.nat

import nativead.NativeAdContainer
import nativead.NativeAdLayout
import nativead.NativeAdListener
import java.util.HashMap

interface NativeAd {

    fun load(
        onLoaded: () -> Unit = {},
        onError: () -> Unit = {}
    )

    fun render(container: NativeAdContainer, layout: NativeAdLayout, listener: NativeAdListener, extras: HashMap<Any, Any?>)
}
