/*
 * Holds one vendor record: its id and name, lists of purpose and feature ids, cookie and storage
 * flags, retention data and URLs.
 */
package com.a11.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonClass

/**
 * Only id, name and the three cookie flags lack defaults, so JSON omitting any other key still
 * yields empty lists or nulls.
 */
@JsonClass(generateAdapter = true)
data class Vendor(
    val id: Int,
    val name: String,
    val purposes: List<Int> = emptyList(),
    val legitimateInterestPurposes: List<Int> = emptyList(),
    val flexiblePurposes: List<Int> = emptyList(),
    val specialPurposes: List<Int> = emptyList(),
    val deletedDate: String? = null,
    val features: List<Int> = emptyList(),
    val specialFeatures: List<Int> = emptyList(),
    val overflow: Overflow? = null,
    val cookieMaxAgeSeconds: Long? = null,
    val usesCookies: Boolean?,
    val cookieRefresh: Boolean?,
    val usesNonCookieAccess: Boolean?,
    val dataRetention: DataRetention? = null,
    val urls: List<Url> = emptyList(),
    val dataDeclaration: List<Int> = emptyList(),
    val deviceStorageDisclosureUrl: String? = null,
)
