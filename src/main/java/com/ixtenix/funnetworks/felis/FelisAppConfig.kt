/*
 * Gives the Felis core this app's identity values: a short title and store group read from string
 * resources on every access, two fixed package prefixes as id filters, and the library version.
 */
package com.ixtenix.funnetworks.felis

import android.content.Context

import com.ixtenix.felis.core.appdevice.AppConfig
import com.ixtenix.funnetworks.R

class FelisAppConfig(private val context: Context) : AppConfig {

    override val appClassTitle: String get() = context.getString(R.string.sab_app_name_compact)

    override val appIdFilters: List<String>
        get() = listOf(
            "com.ixtenix",
            "com.hyperdotstudios",
        )

    override val appStoreId: String get() = context.getString(R.string.sab_store_group)
    override val sdkVersion: String get() = com.ixtenix.funnetworks.AppConfig.getLibraryVersion()
}
