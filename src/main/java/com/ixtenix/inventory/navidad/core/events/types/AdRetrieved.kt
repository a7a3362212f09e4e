package com.ixtenix.inventory.navidad.core.events.types

import com.squareup.moshi.JsonClass

/** Holds only the payload that AdRetrieved_JsonDataJsonAdapter reads and writes; no file sends an AdRetrieved event. */
class AdRetrieved {

    @JsonClass(generateAdapter = true)
    data class JsonData(
        val adSelectorId: String,
        val requestId: Long
    )
}
