package unnamed

import org.slf4j.Marker
import org.slf4j.MarkerFactory

/** The log markers of the video gallery. */
object LoggerMarkers {
    val main: Marker = MarkerFactory.getMarker("VideoGallery")
}
