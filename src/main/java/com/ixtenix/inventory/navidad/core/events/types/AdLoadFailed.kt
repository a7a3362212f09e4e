package com.ixtenix.inventory.navidad.core.events.types

import ads.banner.BaseAdEvent
import app.data.JsonFactory
import com.ixtenix.inventory.api.core.AdUnits
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Represents a navidad ad load failed event that contains ad event unique to this event type.
 *
 * @property adUnit Ad unit type of event.
 * @property adProviderId ID of partner from which event originated.
 * @property adSelectorId id of a requested ad.
 * @property requestId ID of the ad request.
 * @property errorMessage Error message.
 */
class AdLoadFailed(
  adUnit: AdUnits,
  adProviderId: String,
  startTime: Long,
  endTime: Long,
  failedReason: String,
  adSelectorId: String,
  requestId: Long,
  timestamp: Long,
  highKvtThreshold: Double?,
  errorMessage: String?,
  errorCode: String?,
  errorDomainHint: String?,
  revenuePartner: String? = null,
  creativeId: String? = null,
  campaignId: String? = null,
  creativeType: String? = null,
) : BaseAdEvent(
    "ad-load-failed",
    "navidad",
    adUnit.id,
    adProviderId,
    startTime,
    endTime,
    failedReason,
    JsonFactory.default().toJson(
      JsonData::class.java,
      JsonData(
        adSelectorId = adSelectorId,
        requestId = requestId,
        errorMessage = errorMessage,
        highKvtThreshold = highKvtThreshold,
        errorCode = errorCode,
        errorDomain = errorDomainHint,
        revenuePartner = revenuePartner,
        creativeId = creativeId,
        campaignId = campaignId,
        creativeType = creativeType
      ),
    ),
    timestamp,
    true,
  ) {
  /**
   * Data class which contains ad event data unique to this event type.
   */
  @JsonClass(generateAdapter = true)
  data class JsonData(
    /**
     * id of a requested ad.
     */
    val adSelectorId: String,
    /**
     * ID of the ad request.
     */
    val requestId: Long,
    /**
     * Error message.
     */
    @Json(name = "eM")
    val errorMessage: String?,
    /**
     * Optional HighKvtThreshold value.
     */
    @Json(name = "highKvtThreshold")
    val highKvtThreshold: Any? = null,
    /**
     * Error code.
     */
    @Json(name = "eC")
    val errorCode: String? = null,
    /**
     * Error domain.
     */
    @Json(name = "eD")
    val errorDomain: String? = null,
    /**
     * Waterfall partner revenue came from.
     */
    val revenuePartner: String? = null,
    /**
     * Ad's creative ID.
     */
    val creativeId: String? = null,
    /**
     * Campaign ID.
     */
    val campaignId: String? = null,
    /**
     * Ad's creative type.
     */
    @Json(name = "crT")
    val creativeType: String? = null,
  )
}
