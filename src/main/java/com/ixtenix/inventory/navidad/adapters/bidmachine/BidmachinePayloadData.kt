package com.ixtenix.inventory.navidad.adapters.bidmachine

/**
 * Adaptive banners stay enabled unless disableAdaptiveBanners is set to true.
 */
internal data class BidmachinePayloadData(
  val disableAdaptiveBanners: Boolean = false,
) {
  companion object Factory
}

/** The adapter payload (the config's ext): "dAB" opts out of adaptive banners. */
internal fun Map<*, *>.toPayloadData() = BidmachinePayloadData(this["dAB"].toString().toBooleanStrictOrNull() ?: false)
