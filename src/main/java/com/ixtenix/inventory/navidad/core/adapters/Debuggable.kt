/*
 * Gives implementers a default setTestMode that passes itself and the context to AdUnitSwitchMap.
 */
package com.ixtenix.inventory.navidad.core.adapters

import ads.adapter2.AdUnitSwitchMap
import android.content.Context

interface Debuggable {
    fun setTestMode(context: Context) {
        AdUnitSwitchMap.setTestMode(this, context)
    }
}
