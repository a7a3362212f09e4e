/*
 * Gives Rewarded a deprecated static suspend load whose result is whatever AdAwaiter.awaitAd
 * returns.
 */
package com.ixtenix.inventory.navidad

import ads3.AdAwaiter
import adtypes.Rewarded
import android.app.Activity

object `AdType$Rewarded$DefaultImpls` {

    @Deprecated("")
    @JvmStatic
    suspend fun Rewarded.load(context: Activity) = AdAwaiter.awaitAd(this, context)
}
