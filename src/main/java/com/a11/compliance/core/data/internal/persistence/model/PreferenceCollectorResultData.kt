/*
 * Holds a result message with four nullable properties, read from the short JSON keys "t", "p",
 * "rT" and "failReason". Each property defaults to null when its key is absent.
 */
package com.a11.compliance.core.data.internal.persistence.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class PreferenceCollectorResultData(
    @Json(name = "t")
    val preferenceCollectorId: String? = null,
    @Json(name = "p")
    val payload: PreferenceCollectorResultPayload? = null,
    @Json(name = "rT")
    val returnType: ReturnType? = null,
    @Json(name= "failReason")
    val failReason: String? = null
)
