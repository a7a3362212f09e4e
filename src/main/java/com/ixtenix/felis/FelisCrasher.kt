package com.ixtenix.felis

import com.ixtenix.engine.exception.EngineException

/** Crashes the app with the engine's exception, so that it is reported as the engine's crash. */
object FelisCrasher {
    fun dispatchException(message: String, stackTrace: Array<String>): Nothing =
        throw EngineException.getEngineException(message, stackTrace)
}
