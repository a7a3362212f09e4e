package com.ixtenix.engine.billing.message

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * One entry of the engine's startLoadingStoreDataWithType list: {"id": ..., "type": ...}.
 */
data class Product @JsonCreator constructor(
    @param:JsonProperty("id") val id: String,
    @param:JsonProperty("type") val type: ProductType?
)
