package app.events

import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig

/**
 * The mediation's saved ad config, as its ad unit launchers look their placements up in it, with
 * the config's "navidad" settings of its events (null when the config has none).
 */
class InventoryConfig(val adConfig: NavidAdConfig, val navidad: Navidad? = null) {

    /** The placement's ad unit in the config, or null when the config has none. */
    fun findAdUnitConfig(placement: AdUnits): AdUnitEntry? =
        adConfig.adUnits.orEmpty().find { it.id == placement.id }?.let { AdUnitEntry(it) }

    /** One ad unit of the config; the config's format has no first-session flag, so none loads in the first session. */
    class AdUnitEntry(val config: NavidAdConfig.AdUnitConfig) {
        val loadOnFirstSession: Boolean? = false
    }

    /**
     * Which ad events go to the realtime service ([allowed] ids), whether their data is kept in the
     * records ([log]) and whether non-fatal errors are reported ([nonFatalErrorReporting]).
     */
    class Navidad {
        var log: Boolean? = null
        var allowed: List<String>? = null
        var nonFatalErrorReporting: Boolean? = null
    }

    /** The parts of the saved config (the grid) beside the ad config: the reporting id and the events' settings. */
    class SavedGrid {
        var reportingId: String? = null
        var navidad: Navidad? = null
    }
}
