/*
 * Broadcasts events through one shared flow on the app scope. Each sendAction call starts another
 * collector, and emitEvent reaches every collector active at that moment.
 */
package events

import Ti.AppServices2
import Ti.ScopeProvider
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class EventBus(private val scope: ScopeProvider?) {
    /**
     * There is no replay, so an event emitted before any collector starts is lost.
     */
    private val events: MutableSharedFlow<Event?> = MutableSharedFlow()
    fun sendAction(action: (Event?) -> Unit) {
        (scope as AppServices2).scope.launch {
            // collectLatest cancels an action that is still running when the next event arrives.
            events.collectLatest { action(it) }
        }
    }

    fun emitEvent(event: Event?) {
        (scope as AppServices2).scope.launch {
            events.emit(event)
        }
    }
}
