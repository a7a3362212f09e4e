/*
 * Builds the ad-loaded event: the constructor passes identifiers and counters straight to
 * BaseAdEvent and serializes the remaining ad details into a JSON string for its jsonData
 * argument. createJsonData shapes that payload. It decides how the threshold is encoded from
 * whether any optional detail is set, and it turns the score into a short decimal string. The
 * short wire keys s, rP and crT come from the @Json annotations on JsonData.
 */
package com.ixtenix.inventory.navidad.core.events.types

import ads.banner.BaseAdEvent
import com.ixtenix.inventory.api.core.AdUnits
import app.data.JsonFactory
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

/**
 * Event name and suite id are fixed constants, providerLoadId travels as elapsedTime, and onDemand
 * is always true.
 */
class AdLoaded (
    adUnit: AdUnits,
    adProviderId: String,
    sessionCounter: Long,
    webSessionCounter: Long,
    adSelectorId: String,
    requestId: Long,
    providerLoadId: Long,
    highKvtThreshold: Double?,
    score: Double? = null,
    revenuePrecision: String? = null,
    revenuePartner: String? = null,
    creativeId: String? = null,
    campaignId: String? = null,
    creativeType: String? = null
) : BaseAdEvent(
    EVENT_NAME,
    SUITE_ID,
    adUnit.id,
    adProviderId,
    sessionCounter,
    webSessionCounter,
    null,
    jsonData = JsonFactory.default().toJson(
        JsonData::class.java,
        createJsonData(
            adSelectorId,
            requestId,
            highKvtThreshold,
            score,
            revenuePartner,
            revenuePrecision,
            creativeId,
            campaignId,
            creativeType,
        )),
    elapsedTime = providerLoadId,
    onDemand = true,
) {
    /**
     * highKvtThreshold is typed Any? because createJsonData stores either the Double itself or its
     * plain decimal String; score holds text that is already formatted.
     */
    @JsonClass(generateAdapter = true)
    data class JsonData(
        val adSelectorId: String,
        val requestId: Long,
        val highKvtThreshold: Any? = null,
        @Json(name = "s")
        val score: String? = null,
        val revenuePartner: String? = null,
        @Json(name = "rP")
        val revenuePrecision: String? = null,
        val creativeId: String? = null,
        val campaignId: String? = null,
        @Json(name = "crT")
        val creativeType: String? = null,
    )
    
    companion object {
        private const val EVENT_NAME = "ad-loaded"
        private const val SUITE_ID = "navidad"

        // True when none of the optional payload fields are set.
        private fun hasOnlyMinimalPayload(
            score: Double?,
            revenuePrecision: String?,
            revenuePartner: String?,
            creativeId: String?,
            campaignId: String?,
            creativeType: String?,
        ): Boolean = score == null && revenuePrecision == null && revenuePartner == null && creativeId == null && campaignId == null && creativeType == null

        private fun createJsonData(
            adSelectorId: String,
            requestId: Long,
            highKvtThreshold: Double?,
            score: Double?,
            revenuePartner: String?,
            revenuePrecision: String?,
            creativeId: String?,
            campaignId: String?,
            creativeType: String?,
        ): JsonData = JsonData(
            adSelectorId = adSelectorId,
            requestId = requestId,
            // With a minimal payload the threshold stays a number, otherwise it is sent as a plain decimal string
            highKvtThreshold = if (hasOnlyMinimalPayload(score, revenuePrecision, revenuePartner, creativeId, campaignId, creativeType)) {
                highKvtThreshold
            } else {
                // Double.toString may give exponent form; BigDecimal turns 1.0E-5 into 0.000010
                // and 1.0E7 into 10000000. A NaN or infinite threshold makes the BigDecimal
                // constructor throw NumberFormatException.
                highKvtThreshold?.let { BigDecimal(it.toString()).toPlainString() }
            },
            score = score?.takeIf { it != 0.0 }?.let {
                if (it == 0.0) {
                    "0.0"
                } else {
                    // takeIf has already turned a null or 0.0 score into null. Other scores use
                    // English symbols so the decimal separator is a dot under any default locale.
                    val symbols = DecimalFormatSymbols(java.util.Locale.ENGLISH)
                    // Keeps up to four fractional digits with trailing zeros dropped and no
                    // grouping, and HALF_DOWN sends exact ties toward zero: 2.5 stays 2.5 and
                    // 1.23456 becomes 1.2346.
                    val df = DecimalFormat("#.####", symbols)
                    df.roundingMode = RoundingMode.HALF_DOWN
                    df.format(it)
                }
            },
            revenuePartner = revenuePartner,
            revenuePrecision = revenuePrecision,
            creativeId = creativeId,
            campaignId = campaignId,
            creativeType = creativeType,
        )
    }
}
