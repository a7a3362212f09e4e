/*
 * Gives ManualNewsAd a deprecated static suspend load that hands the ad and activity directly to
 * ManualNewsLoader.loadManualNews.
 */
package com.ixtenix.inventory.navidad

import adtypes.ManualNewsAd
import ads3.ManualNewsLoader
import android.app.Activity

object `AdType$ManualNews$DefaultImpls` {

    @Deprecated("")
    @JvmStatic
    suspend fun ManualNewsAd.load(context: Activity) = ManualNewsLoader.loadManualNews(this, context)
}
