/*
 * Holds only the JSON payload shape for a finished block: one required blockId string.
 */
package com.ixtenix.inventory.navidad.core.events.types

import com.squareup.moshi.JsonClass

internal class AdSelectionBlockFinished {

    @JsonClass(generateAdapter = true)
    data class JsonData(
        val blockId: String
    )
}
