package com.a11.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonClass

/** A vendor's policy links for one language. */
@JsonClass(generateAdapter = true)
data class Url(
    val langId: String? = null,
    val privacy: String? = null,
    val legIntClaim: String? = null,
)
