package com.ixtenix.felis.core.info

import ml.JsonClass

/**
 * The generated BatteryInfoJsonAdapter requires both fields. level has no range check here.
 */
@JsonClass(generateAdapter = true)
data class BatteryInfo(val level: Int, val charging: Boolean)
