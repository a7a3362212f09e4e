package eventstore

import org.slf4j.Marker
import org.slf4j.MarkerFactory

/** The log markers of the event store. */
object LogMarkers {
    val analytics: Marker = MarkerFactory.getMarker("Analytics")
}
