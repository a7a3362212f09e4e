/*
 * Gives MrecAd a deprecated static suspend load that passes the ad and activity to
 * MrecLoader.loadMrec.
 */
package com.ixtenix.inventory.navidad

import adtypes.MrecAd
import ads3.MrecLoader
import android.app.Activity

object `AdType$Mrec$DefaultImpls` {

    @Deprecated("")
    @JvmStatic
    suspend fun MrecAd.load(context: Activity) = MrecLoader.loadMrec(this, context)
}
