package engine

/**
 * Sends a message to an object of the engine.
 */
fun interface JsBridge {
    fun sendMessage(objectName: String, method: String, message: String)
}
