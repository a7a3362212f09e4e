package app.engine

/**
 * One queued engine call: target object, method and string data.
 */
data class EngineMessage(val objectName: String, val methodName: String, val data: String)
