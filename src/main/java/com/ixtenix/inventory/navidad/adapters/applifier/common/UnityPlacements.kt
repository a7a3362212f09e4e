/*
 * Turns a Unity placement config map into an appId, a placement and an init timeout, and uses
 * empty strings when the string keys are missing.
 */
package com.ixtenix.inventory.navidad.adapters.applifier.common

import androidx.annotation.Keep
import kotlin.time.DurationUnit
import kotlin.time.toDuration

@Keep
data class UnityPlacements(
  val appId: String,
  val placement: String,
  val initTimeoutMillis: Long
) {

  companion object {
    fun fromMap(map: Map<*, *>): UnityPlacements {

      // Each key must hold a String or be absent, because any other type makes the cast throw. A
      // "t" value such as "abc" fails toLongOrNull and falls back to 8000.
      val appId = map["appId"] as String?
        ?: ""
      val placementId = map["placement"] as String?
        ?: ""
      // "t" holds the init timeout in milliseconds; falls back to 8 seconds
      val initTimeoutMillis = (map["t"] as String?)
        ?.toLongOrNull()
        ?: 8.toDuration(DurationUnit.SECONDS).inWholeMilliseconds

      return UnityPlacements(
        appId = appId,
        placement = placementId,
        initTimeoutMillis = initTimeoutMillis
      )
    }
  }
}
