/*
 * Holds the JSON payload shape for a finished selection: one required adSelectorId string.
 */
package com.ixtenix.inventory.navidad.core.events.types

import com.squareup.moshi.JsonClass

internal class AdSelectionFinished {

    @JsonClass(generateAdapter = true)
    data class JsonData(
        val adSelectorId: String
    )
}
