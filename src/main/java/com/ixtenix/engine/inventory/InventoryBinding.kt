package com.ixtenix.engine.inventory

import android.content.res.Configuration

/** Ads, and the news overlays that come with them. */
interface InventoryBinding {
    fun getSelsaNix(): SelsaNixBinding

    /** News overlays. */
    interface SelsaNixBinding {
        fun initNews()

        fun afterFirstRoomSceneLoad()

        fun onManualNewsButtonImpression()

        fun clearSelsaNix()

        fun onConfigurationChanged(configuration: Configuration)

        fun onBackPressed()

        fun openManualNews()

        fun openManualNewsOnPlacement(placement: String)

        fun openAutoNews()
    }
}
