/*
 * Gives DreamBubbleAd a deprecated static suspend load that hands the ad and activity directly to
 * DreamBubbleLoader.loadDreamBubble.
 */
package com.ixtenix.inventory.navidad

import adtypes.DreamBubbleAd
import ads3.DreamBubbleLoader
import android.app.Activity

object `AdType$DreamBubble$DefaultImpls` {

    @Deprecated("")
    @JvmStatic
    suspend fun DreamBubbleAd.load(context: Activity) = DreamBubbleLoader.loadDreamBubble(this, context)
}
