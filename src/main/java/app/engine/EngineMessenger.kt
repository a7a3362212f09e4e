package app.engine

/** Sends a message to a game object of the engine: the object, its method and the data. */
interface EngineMessenger {
    fun sendMessage(objectName: String, methodName: String, data: String)
}
