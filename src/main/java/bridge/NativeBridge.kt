package bridge

/** The engine's messenger with the store of the data that it hands on. */
interface NativeBridge {
    val store: Any

    fun sendMessage(objectName: String, methodName: String, data: String)
}
