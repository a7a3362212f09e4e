package session

import com.ixtenix.felis.core.session.Session

/**
 * The running session: its id (when it started), its scene, whether it ended in a crash, and who
 * is told when it ends. A session starts when the object is made; reset starts a new one.
 */
class SessionImpl : Session {
    @Volatile
    var crashed = false
        private set

    val listeners = arrayListOf<Session.SessionListener>()

    @Volatile
    private var startTime = System.currentTimeMillis()

    @Volatile
    private var running = true

    @Volatile
    private var scene = Session.Scene.Gameplay

    fun onCrash() {
        crashed = true
    }

    override fun isInitialized(): Boolean = true

    override fun startTracking() {
        running = true
    }

    override fun stopTracking() {
        running = false
    }

    override fun getId(): Long = startTime

    override fun getSessionDuration(): Long = System.currentTimeMillis() - startTime

    override fun getScene(): Session.Scene = scene

    override fun setScene(scene: Session.Scene) {
        this.scene = scene
    }

    override fun addListener(listener: Session.SessionListener) {
        synchronized(listeners) { listeners.add(listener) }
    }

    override fun removeListener(listener: Session.SessionListener) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    /** Ends the session: its listeners are told. */
    override fun flush() {
        synchronized(listeners) { listeners.toList() }.forEach { it.onSessionEnd() }
    }

    override fun reset() {
        flush()
        startTime = System.currentTimeMillis()
    }

    override fun isRunning(): Boolean = running
}
