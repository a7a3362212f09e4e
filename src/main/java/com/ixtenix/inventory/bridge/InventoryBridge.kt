package com.ixtenix.inventory.bridge

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.ixtenix.inventory.api.o7.RemoteConfigService
import com.ixtenix.inventory.navidad.o7.AdConfigTranslator
import com.ixtenix.inventory.navidad.settings.NavidadSettingsActivity
import com.ixtenix.inventory.navidad.settings.NavidadSettingsUtil
import com.ixtenix.inventory.navidad.settings.services.DebugRemoteConfigService

/**
 * The bridge between the app and the ads mediation ("inventory"): it knows whether the mediation
 * has been set up, and opens the mediation's debug settings.
 */
class InventoryBridge private constructor() {
    @Volatile
    private var remoteConfigService: RemoteConfigService? = null

    fun isInitialised(): Boolean = remoteConfigService != null

    /** The ads part calls this once the mediation is set up, with the remote config it reads. */
    fun initialise(remoteConfigService: RemoteConfigService) {
        this.remoteConfigService = remoteConfigService
    }

    /**
     * Opens the debug settings on the ad units of the config as the server sent it. When the config
     * can't be read, the screen opens with no ad units.
     */
    fun showInventorySettingsActivity(activity: Activity) {
        val bundle = Bundle()
        try {
            val service = remoteConfigService.let {
                if (it is DebugRemoteConfigService) it.originalRemoteConfigService else it
            }
            val adConfig = NavidadSettingsUtil.getSettingsConfigJson(AdConfigTranslator(service))
            bundle.putString(NavidadSettingsActivity.CONFIG_PROVIDER_DATA_KEY, adConfig.toString())
        } catch (e: Exception) {
            // No config: the screen shows "No Ad Units".
        }
        activity.startActivity(Intent(activity, NavidadSettingsActivity::class.java).putExtras(bundle))
    }

    /** The offline banner's background images, which the app sets; none by default. */
    object O7OfflineBannerRes {
        @JvmField
        var bgndRes: IntArray? = null
    }

    companion object {
        private val instance = InventoryBridge()

        @JvmStatic
        fun getInstance(): InventoryBridge = instance
    }
}
