/*
 * Marks a fullpage adapter as rewarded; initialize and the callback parameters only forward to the
 * inherited defaults.
 */
package com.ixtenix.inventory.navidad.ads.rewarded

import android.app.Activity
import fj.FullpageAdAdapter

internal interface RewardedAdAdapter : FullpageAdAdapter {

    override suspend fun initialize(activity: Activity) {
        super.initialize(activity)
    }

    override fun getCallbackParameters(): Map<String, String> {
        return super.getCallbackParameters()
    }
}
