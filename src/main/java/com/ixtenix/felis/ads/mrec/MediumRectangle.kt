/*
 * Declares the contract for a medium-rectangle ad: load it with callbacks, show it inside a given
 * ViewGroup, then close it.
 */
package com.ixtenix.felis.ads.mrec

import android.view.ViewGroup

interface MediumRectangle {

    fun load(
        onLoaded: () -> Unit = {},
        onError: () -> Unit = {}
    )

    fun show(
        group: ViewGroup,
        onShown: () -> Unit = {}
    )

    fun close()
}
