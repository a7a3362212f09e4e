package com.ixtenix.funnetworks.remoteconfig.domain

import androidx.lifecycle.LiveData
import com.ixtenix.funnetworks.remoteconfig.domain.model.DisplayObstructions
import com.ixtenix.funnetworks.remoteconfig.domain.model.ServiceUrls

/** The app's remote configuration, as fetched from the backend: the service URLs it names. */
interface RemoteConfigManager {
    val serviceUrls: ServiceUrls?

    /** Whether BigQuery events wait for a batch before they are sent. */
    val batchBigQueryEvents: Boolean

    /** The display obstructions that the config gives for this device, if any. */
    val displayObstructions: LiveData<DisplayObstructions>

    /** The config as the backend sent it (JSON text), or null before one has loaded. */
    fun getRawResponse(): String?
}
