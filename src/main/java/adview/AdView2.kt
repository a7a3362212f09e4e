package adview

import app.dispatch.ViewabilityInfo
import tracking.ViewabilityState

/** An ad view as the viewability listener reports to it. */
interface AdView2 {
    /** Told of the ad's lifecycle (adview.AdListenerNotifier); null when nobody listens. */
    val listener: AdViewListener?

    fun onViewabilityEvent(state: ViewabilityState)

    fun reportViewabilityDetail(state: ViewabilityState, info: ViewabilityInfo)

    fun onViewabilityShown()

    fun onViewabilityChanged(isVisible: Boolean)
}
