/*
 * Gives AutoNewsAd a deprecated static suspend load that passes the ad and activity straight to
 * AutoNewsLoader.loadAutoNews.
 */
package com.ixtenix.inventory.navidad

import adtypes.AutoNewsAd
import ads3.AutoNewsLoader
import android.app.Activity

object `AdType$AutoNews$DefaultImpls` {

    @Deprecated("")
    @JvmStatic
    suspend fun AutoNewsAd.load(context: Activity) = AutoNewsLoader.loadAutoNews(this, context)
}
