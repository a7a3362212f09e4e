package com.ixtenix.felis.core.logger

import org.slf4j.Marker
import org.slf4j.MarkerFactory

/** The markers that tag the Felis core's log lines by area. */
object LogMarker {
    val uid: Marker = MarkerFactory.getMarker("Uid")
    val advertisingId: Marker = MarkerFactory.getMarker("AdvertisingId")
    val appDeviceContext: Marker = MarkerFactory.getMarker("AppDeviceContext")
}
