/*
 * Holds the seller id from the "sellerId" key. It is empty when the key is absent, and the
 * adapters reject loads with an empty id.
 */
package com.ixtenix.inventory.navidad.adapters.bidmachine

import androidx.annotation.Keep

@Keep
internal data class BidmachinePlacementData(
  val sellerId: String
) {
  companion object {
    fun fromMap(data: Map<*, *>): BidmachinePlacementData =
      BidmachinePlacementData(data["sellerId"] as String? ?: "")
  }
}
