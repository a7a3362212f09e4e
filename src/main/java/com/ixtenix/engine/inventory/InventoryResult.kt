/*
 * Moshi-serialized result with required result text and optional adProvider and reward.
 */
package com.ixtenix.engine.inventory

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class InventoryResult(
    val result: String,
    val adProvider: String? = null,
    val reward: Boolean? = null,
)
