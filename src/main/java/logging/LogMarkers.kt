package logging

import org.slf4j.Marker
import org.slf4j.MarkerFactory

/** Log markers by name; a marker's name is the tag of the breadcrumbs that its class reports. */
object LogMarkers {
    fun get(name: String): Marker = MarkerFactory.getMarker(name)
}
