/*
 * Moshi adapter that maps AdAdapterType to its system name and back; unknown or null names read as
 * null.
 */
package com.ixtenix.inventory.navidad.o7.config

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal class AdAdapterTypeAdapter {
    @FromJson
    fun fromJson(value: String?): AdAdapterType? = AdAdapterType.fromString(value)

    @ToJson
    fun toJson(value: AdAdapterType?): String? = value?.systemName
}
