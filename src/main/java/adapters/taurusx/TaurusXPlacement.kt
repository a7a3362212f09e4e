package adapters.taurusx

import com.ixtenix.inventory.navidad.adapters.taurusx.data.PlacementData

/** Reads a TaurusX config entry's placements (its app id and placement id). */
internal object TaurusXPlacement {
    fun extractPlacement(placements: Map<*, *>): PlacementData? = PlacementData.fromMap(placements)
}
