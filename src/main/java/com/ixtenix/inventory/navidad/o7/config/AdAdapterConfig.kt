package com.ixtenix.inventory.navidad.o7.config

import com.ixtenix.inventory.navidad.adapters.rtb.payloads.CyneTraPayload
import com.squareup.moshi.JsonClass
import java.util.Collections
import kotlin.time.Duration

/**
 * The JSON adapter builds instances through the default-argument constructor. Parameter order, and
 * which parameters have defaults, must stay in step with its reflective lookup and mask bits.
 */
@JsonClass(generateAdapter = true)
internal data class AdAdapterConfig(

    /**
     *the ad provider id
     */
    val adProviderId: String = "",

    /**
     * this attribute specifies the time interval for the
     * banner refresh.
     */
    val bannerRefreshTimeout: Duration? = null,

    /**
     * this attribute specifies the time interval for the
     * banner re-load
     */
    val bannerReloadTimeout: Duration? = null,

    /**
     * the em timeout for ad load
     */
    val adapterLoadTimeout: Duration? = null,

    /**
     * the em timeout for ad show
     */
    val adapterShowTimeout: Duration? = null,

    /**
     * this field contains the extra adapter payload info
     */
    val ext: CyneTraPayload?,

    /**
     * fully qualified class name of the adapter's factory
     */
    val factoryImplementation: String = "",

    /**
     * it contains all the tags from the inventory meant to be blacklisted.
     */
    val filterList: List<String> = ArrayList(),

    /**
     * this map contains all ad sdk specific age settings, if applicable
     */
    val customAgeSettings: Map<String, Map<String, String>>? = null,

    /**
     * returns whether the other ad providers for the current waterfall are redundant, basically the current waterfall
     * is no tail / backfill and all network should be tried before it gives up.
     */
    @get:JvmName("isIba")
    val isIba: Boolean = false,

    /**
     * this map contains extra ad provider parameters.
     */
    val placements: Map<String, String>? = Collections.emptyMap(),

    /**
     * this attribute defines the SDK/Bidder specific price target
     */
    val priceTarget: String? = null,

    /**
     * this attribute defines which type of creatives should be allowed.
     */
    val creativeContentType: String? = null,

    /**
     * the SDK/Bidder specific identifier
     */
    val sdkId: String = "",

    /**
     * this attribute defines whether some of the information in the ad
     * request can be sent to a third-party demand partner
     * if the user is set to non-tracking
     */
    @get:JvmName("isDataSharingAllowed")
    val dataSharingAllowed: Boolean = false,

    /**
     * this field contains the type of the adapter
     */
    @JvmField
    val adapterType: AdAdapterType? = null,

    /**
     * defines score the bidder // tail demander has in a auction
     */
    @JvmField
    val score: Double? = null,

    /**
     * defines the expected CPM value the bidder // tail demander gives in a auction
     */
    @JvmField
    val expectedCPM: Double? = null,

    /**
     * adjustment factor specific for the tail mediation.
     */
    val tailMediationAdjustmentFactor: Double? = null,

    val active: Boolean = true,

    /**
     * this is the interval for which the adapter has to consider a loaded ad valid
     */
    val adExpiryIntervalSeconds: Int?,

    /**
     * adjustment factor
     */
    @JvmField
    val adjustmentFactor: Double? = null,
) {
    /**
     * Same value as scoreOrDefault. Because score is a val, computing it once lazily cannot go
     * stale.
     */
    val scoreOrZero: Double by lazy {
        score ?: 0.0
    }

    /**
     * Values already in ext win, and the top-level priceTarget only fills a missing one. A false
     * dataSharingAllowed becomes null, so only true is carried over. Example: with ext null,
     * priceTarget "a" and dataSharingAllowed false, this returns a fresh payload with priceTarget
     * "a" and dataSharingAllowed null.
     */
    fun toCyneTraPayload(): CyneTraPayload {
        return (ext ?: CyneTraPayload())
            .copy(
                priceTarget = ext?.priceTarget ?: priceTarget,
                dataSharingAllowed = ext?.dataSharingAllowed ?: dataSharingAllowed.takeIf { it }
            )
    }

    val scoreOrDefault: Double
        get() = score ?: 0.0
}
