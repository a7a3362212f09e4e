package viewability

import app.dispatch.ViewabilityInfo
import tracking.ViewabilityState

/** Told how much of an ad view is on screen as its measurement reports it. */
interface ViewabilityListener {
    fun onViewabilityEvent(state: ViewabilityState)

    fun onViewabilityDetail(state: ViewabilityState, info: ViewabilityInfo)

    fun onViewabilityShown()

    fun onViewabilityChanged(isVisible: Boolean)
}
