/*
 * Holds an optional debug flag that Jackson omits from serialized JSON while it is null.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import androidx.annotation.Keep
import com.fasterxml.jackson.databind.annotation.JsonSerialize

@Keep
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
data class Prebid(
    val debug: Boolean? = null,
)
