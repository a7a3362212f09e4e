package app.events

import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig

/** The mediation's saved ad config, as its ad unit launchers look their placements up in it. */
class InventoryConfig(val adConfig: NavidAdConfig) {

    /** The placement's ad unit in the config, or null when the config has none. */
    fun findAdUnitConfig(placement: AdUnits): AdUnitEntry? =
        adConfig.adUnits.orEmpty().find { it.id == placement.id }?.let { AdUnitEntry(it) }

    /** One ad unit of the config; the config's format has no first-session flag, so none loads in the first session. */
    class AdUnitEntry(val config: NavidAdConfig.AdUnitConfig) {
        val loadOnFirstSession: Boolean? = false
    }
}
