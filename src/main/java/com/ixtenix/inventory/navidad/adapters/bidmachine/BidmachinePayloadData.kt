package com.ixtenix.inventory.navidad.adapters.bidmachine

/**
 * Adaptive banners stay enabled unless disableAdaptiveBanners is set to true.
 */
internal data class BidmachinePayloadData(
  val disableAdaptiveBanners: Boolean = false,
) {
  companion object Factory
}
