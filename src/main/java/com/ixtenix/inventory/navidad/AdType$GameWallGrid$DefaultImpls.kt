/*
 * Gives GameWallGridAd a deprecated static suspend load that delegates to
 * GameWallGridLoader.loadGameWallGrid and returns its nullable IapOfferState unchanged.
 */
package com.ixtenix.inventory.navidad

import adtypes.GameWallGridAd
import ads3.GameWallGridLoader
import android.app.Activity
import ads2.IapOfferState

object `AdType$GameWallGrid$DefaultImpls` {

    @Deprecated("")
    @JvmStatic
    suspend fun GameWallGridAd.load(context: Activity): IapOfferState? = GameWallGridLoader.loadGameWallGrid(this, context)
}
