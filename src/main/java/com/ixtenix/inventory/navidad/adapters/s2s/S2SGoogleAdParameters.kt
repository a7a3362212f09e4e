package com.ixtenix.inventory.navidad.adapters.s2s

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlin.jvm.Transient
import kotlin.random.Random

/**
 * Only fields with a @Json key take part in JSON. adNetworkID and ibaEnabled are transient, so they
 * are never written, and after parsing they always hold null.
 */
@JsonClass(generateAdapter = true)
data class S2SGoogleAdParameters(
    @Transient
    val adNetworkID: String? = null,
    @Transient
    val ibaEnabled: Boolean? = null,
    @Json(name = "tMAF")
    val tailMediationAdjustmentFactor: Double? = null,
    @Json(name = "gsig")
    val queryInfo: String? = null,
    @Json(name = "iu")
    val adUnitID: String? = null,
    @Json(name = "sz")
    val adSlotSize: String? = null,
    @Json(name = "c")
    /**
     * Generated on construction when not given
     */
    val correlator: String = Random.nextLong().toString(),
    @Json(name = "tfcd")
    val childDirected: Boolean? = null,
    @Json(name = "npa")
    val nonPersonalized: Boolean? = null,
    @Json(name = "tfua")
    val underAge: Boolean? = null,
    @Json(name = "ltd")
    val limitedAds: Boolean? = null,
    @Json(name = "rdp")
    val restrictDataProcessing: Boolean? = null,

    @Json(name = "s")
    val score: Double? = null,

    /**
     * Price target
     */
    @Json(name = "pT")
    val priceTarget: String? = null,

    @Json(name = "cust_params")
    val customParameters: String? = null
)
