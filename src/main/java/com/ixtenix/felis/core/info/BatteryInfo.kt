/*
 * Battery level paired with a charging flag, with a generated JSON adapter.
 */
package com.ixtenix.felis.core.info

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BatteryInfo(val level: Int, val charging: Boolean)
