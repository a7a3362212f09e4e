/*
 * Declares the contract for full-screen ads as a Component over Context: check readiness, load
 * with callbacks, then show with callbacks that each receive the ad unit id.
 */
package com.ixtenix.felis.ads

import android.content.Context
import component.Component

interface FullScreenAds : Component<Context> {

    suspend fun isReady(): Boolean

    fun load(
        onLoaded: () -> Unit = {},
        onError: () -> Unit = {}
    )
    fun show(
        onClosed: (adUnitId: String) -> Unit = {},
        onRewarded: (adUnitId: String, canDisplay: Boolean) -> Unit = { _, _ -> },
        onError: (adUnitId: String) -> Unit = {}
    ) : Boolean
}
