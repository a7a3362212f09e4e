// The session tracking that the volume tracking names: it records the session's volume changes, in
// order.
package Te

class SessionTracker {
    val volumeChanges = ArrayList<Long>()

    suspend fun volumeChangeEvent(volume: Long) {
        volumeChanges.add(volume)
    }
}
