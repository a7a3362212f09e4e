package messaging

import app.engine.EngineMessenger
import com.ixtenix.engine.EngineBinding
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Holds the messages for the engine until it is ready to receive them (readyToReceive), then
 * sendPendingMessages delivers them in the order they were sent; later messages go straight on.
 */
class EngineMessengerImpl(private val engineBinding: EngineBinding) : EngineMessenger {
    val readyToReceive = AtomicBoolean(false)
    private val pending = ArrayDeque<Triple<String, String, String>>()

    override fun sendMessage(objectName: String, methodName: String, data: String) {
        synchronized(pending) { pending.addLast(Triple(objectName, methodName, data)) }
        sendPendingMessages()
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
