package com.ixtenix.inventory.bridge

import android.app.Activity
import android.content.Intent
import com.ixtenix.inventory.navidad.settings.NavidadSettingsActivity

/**
 * The bridge between the app and the ads mediation ("inventory"): it knows whether the mediation
 * has been set up, and opens the mediation's debug settings.
 */
class InventoryBridge private constructor() {
    @Volatile
    private var initialised = false

    fun isInitialised(): Boolean = initialised

    /** The ads part calls this once the mediation is set up. */
    fun initialise() {
        initialised = true
    }

    fun showInventorySettingsActivity(activity: Activity) {
        activity.startActivity(Intent(activity, NavidadSettingsActivity::class.java))
    }

    companion object {
        private val instance = InventoryBridge()

        @JvmStatic
        fun getInstance(): InventoryBridge = instance
    }
}
