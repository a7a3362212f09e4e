package runtime

import java.util.concurrent.CopyOnWriteArrayList

/** Hands each posted event to the subscribers, in the order they subscribed. */
class EventBus {
    private val subscribers = CopyOnWriteArrayList<(Any) -> Unit>()

    fun subscribe(subscriber: (Any) -> Unit) {
        subscribers.add(subscriber)
    }

    fun post(event: Any) {
        subscribers.forEach { it(event) }
    }
}
