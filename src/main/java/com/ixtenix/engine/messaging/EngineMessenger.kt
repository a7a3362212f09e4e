/*
 * Contract for sending named notifications and method messages to the engine, with explicit
 * initialize and release steps.
 */
package com.ixtenix.engine.messaging

interface EngineMessenger {
    fun sendNotification(name: String, data: String)

    fun sendMessage(objectName: String = "NativeInterface", methodName: String, data: String = "")

    fun initialize()

    fun release()
}
