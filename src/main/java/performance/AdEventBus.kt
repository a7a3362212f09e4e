package performance

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The game activity's latest state, for the ad parts to follow. */
class AdEventBus {
    private val state = MutableStateFlow<AdEventType?>(null)
    val events: StateFlow<AdEventType?> get() = state

    fun publish(type: AdEventType) {
        state.value = type
    }
}
