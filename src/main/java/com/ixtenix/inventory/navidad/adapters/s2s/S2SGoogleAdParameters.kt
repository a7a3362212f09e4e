package com.ixtenix.inventory.navidad.adapters.s2s

import com.squareup.moshi.Json as q_2
import com.squareup.moshi.JsonClass as v_2
import kotlin.jvm.Transient

/**
 * Only fields with a q_2 key take part in JSON. adNetworkID and ibaEnabled are transient, so they
 * are never written, and after parsing they always hold null.
 */
@v_2(generateAdapter = true)
data class S2SGoogleAdParameters(
    @Transient
    val adNetworkID: String? = null,
    @Transient
    val ibaEnabled: Boolean? = null,
    @q_2(name = "tMAF")
    val tailMediationAdjustmentFactor: Double? = null,
    @q_2(name = "gsig")
    val queryInfo: String? = null,
    @q_2(name = "iu")
    val adUnitID: String? = null,
    @q_2(name = "sz")
    val adSlotSize: String? = null,
    @q_2(name = "c")
    /**
     * Generated on construction when not given
     */
    val correlator: String = wp.c_2.c.e().toString(),
    @q_2(name = "tfcd")
    val childDirected: Boolean? = null,
    @q_2(name = "npa")
    val nonPersonalized: Boolean? = null,
    @q_2(name = "tfua")
    val underAge: Boolean? = null,
    @q_2(name = "ltd")
    val limitedAds: Boolean? = null,
    @q_2(name = "rdp")
    val restrictDataProcessing: Boolean? = null,

    @q_2(name = "s")
    val score: Double? = null,

    /**
     * Price target
     */
    @q_2(name = "pT")
    val priceTarget: String? = null,

    @q_2(name = "cust_params")
    val customParameters: String? = null
)
