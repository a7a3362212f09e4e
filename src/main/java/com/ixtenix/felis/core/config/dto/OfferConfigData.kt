/*
 * Holds an optional iapIds list of strings that defaults to null.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OfferConfigData(
    val iapIds: List<String>? = null
)
