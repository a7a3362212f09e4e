package inventory.logging

import com.ixtenix.inventory.api.core.AdUnits
import org.slf4j.Marker
import org.slf4j.MarkerFactory

/** One log marker per ad unit. */
object AdUnitMarkers {
    fun getMarker(adUnit: AdUnits): Marker = MarkerFactory.getMarker(adUnit.name)
}
