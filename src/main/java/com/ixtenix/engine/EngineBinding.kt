package com.ixtenix.engine

/**
 * What the app's parts ask of the running engine: messages to its objects, pause and resume
 * around native screens and dialogs.
 */
interface EngineBinding {
    fun sendMessage(objectName: String, methodName: String, data: String)

    fun isActive(): Boolean

    fun pause()

    fun resume()

    fun resumeEngine()

    fun onNativeDialogOpened()

    fun onNativeDialogClosed()
}
