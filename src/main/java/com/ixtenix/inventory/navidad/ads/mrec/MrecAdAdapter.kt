/*
 * Extends the base ad adapter with an MREC view built around a NavigationResultHandler and a
 * destroy call; initialize and the callback parameters just forward to the base defaults.
 */
package com.ixtenix.inventory.navidad.ads.mrec

import android.app.Activity
import android.view.View
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import fj.NavigationResultHandler

internal interface MrecAdAdapter : AdAdapter {

    override suspend fun initialize(activity: Activity) {
        super.initialize(activity)
    }

    fun createView(resultHandler: NavigationResultHandler): View

    fun destroy()

    override fun getCallbackParameters(): Map<String, String> {
        return super.getCallbackParameters()
    }
}
