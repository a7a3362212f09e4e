package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonClass as r_2

/**
 * iapIds stays null when iIs is absent or null in the JSON.
 */
@r_2(generateAdapter = true)
data class OfferConfigData(
    val iapIds: List<String>? = null
)
