/*
 * Moshi-serialized message that holds one required string id.
 */
package com.ixtenix.engine.installedapps

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InstalledAppMessage(val id: String)
