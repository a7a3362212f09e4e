/*
 * Holds three required non-null strings, id, title and url, read from JSON.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NativePrivacyPolicyBannerData(
    val id: String,
    val title: String,
    val url: String
)
