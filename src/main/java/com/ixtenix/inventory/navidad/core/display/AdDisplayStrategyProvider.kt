/*
 * Maps a DisplayStrategy's id to an AdDisplayStrategy. A null strategy or null id gives null.
 * "BEST_RANK", in any case, builds a new BestRankAdDisplayStrategy backed by adStorageController.
 * An id that matches no constant makes fromValue throw instead of returning null.
 */
package com.ixtenix.inventory.navidad.core.display

import ads.navidad.AdDisplayStrategy
import ads.navidad.AdDisplayStrategyResolver
import ads.navidad.BestRankAdDisplayStrategy
import com.ixtenix.inventory.navidad.o7.config.DisplayStrategy
import storage.AdNetworkConfig

class AdDisplayStrategyProvider(
    val adStorageController: AdNetworkConfig,
) : AdDisplayStrategyResolver {
    override fun getAdDisplayStrategy(strategy: DisplayStrategy?): AdDisplayStrategy? =
        when (strategy?.id?.run { AdDisplayStrategies.fromValue(this) }) {
            AdDisplayStrategies.BEST_RANK -> BestRankAdDisplayStrategy(
                adStorageController,
            )

            else -> null
        }
}
