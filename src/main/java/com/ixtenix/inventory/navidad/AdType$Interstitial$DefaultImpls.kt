/*
 * Gives InterstitialAd a deprecated static suspend load that delegates to
 * InterstitialLoader.loadInterstitial and returns its nullable IapOfferState unchanged.
 */
package com.ixtenix.inventory.navidad

import adtypes.InterstitialAd
import ads3.InterstitialLoader
import android.app.Activity
import ads2.IapOfferState

object `AdType$Interstitial$DefaultImpls` {

    @Deprecated("")
    @JvmStatic
    suspend fun InterstitialAd.load(context: Activity): IapOfferState? = InterstitialLoader.loadInterstitial(this, context)
}
