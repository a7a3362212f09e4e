package messaging

import app.engine.EngineMessenger
import com.ixtenix.engine.EngineBinding
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Holds the messages for the engine until it is ready to receive them (readyToReceive), then
 * sendPendingMessages delivers them in the order they were sent; later messages go straight on.
 */
class EngineMessengerImpl(private val engineBinding: EngineBinding) :
    EngineMessenger, com.ixtenix.engine.messaging.EngineMessenger {
    val readyToReceive = AtomicBoolean(false)
    private val pending = ArrayDeque<Triple<String, String, String>>()

    override fun sendMessage(objectName: String, methodName: String, data: String) {
        synchronized(pending) { pending.addLast(Triple(objectName, methodName, data)) }
        sendPendingMessages()
    }

    /** A notification is a message to the engine's NativeInterface object. */
    override fun sendNotification(name: String, data: String) = sendMessage("NativeInterface", name, data)

    /** Nothing to set up: messages go to the engine binding. */
    override fun initialize() {}

    /** Drops the messages that still wait for the engine. */
    override fun release() {
        synchronized(pending) { pending.clear() }
    }

    fun sendPendingMessages() {
        synchronized(pending) {
            if (!readyToReceive.get()) return
            while (pending.isNotEmpty()) {
                val (objectName, methodName, data) = pending.removeFirst()
                engineBinding.sendMessage(objectName, methodName, data)
            }
        }
    }
}
