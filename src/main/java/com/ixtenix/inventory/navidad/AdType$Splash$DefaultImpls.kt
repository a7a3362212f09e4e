/*
 * Gives Splash a deprecated static suspend load that delegates to DefaultAdsDelegate.load and
 * returns its nullable IapOfferState unchanged.
 */
package com.ixtenix.inventory.navidad

import ads3.DefaultAdsDelegate
import adtypes.Splash
import android.app.Activity
import ads2.IapOfferState

object `AdType$Splash$DefaultImpls` {

    @Deprecated("")
    @JvmStatic
    suspend fun Splash.load(context: Activity): IapOfferState? = DefaultAdsDelegate.load(this, context)
}
