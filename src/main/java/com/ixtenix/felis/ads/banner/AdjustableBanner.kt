/*
 * Extends Banner with a load call whose callbacks default to no-ops.
 */
package com.ixtenix.felis.ads.banner

interface AdjustableBanner : Banner {

    fun load(
        onLoaded: () -> Unit = {},
        onError: () -> Unit = {}
    )
}
