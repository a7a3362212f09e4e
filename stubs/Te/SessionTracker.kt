// Stand-in for an R8-merged internal of the session tracking of a DI generation not in the tree
// (the volume tracking names it): it records the session's volume changes, in order.
package Te

class SessionTracker {
    val volumeChanges = ArrayList<Long>()

    suspend fun volumeChangeEvent(volume: Long) {
        volumeChanges.add(volume)
    }
}
