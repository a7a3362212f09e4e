/*
 * Builds a RuntimeException whose stack trace is parsed from string entries, not taken from the
 * place where the exception was constructed.
 */
package com.ixtenix.funnetworks.exceptions

import androidx.annotation.Keep

@Keep
open class EngineException(message: String, stackTraceElements: Array<StackTraceElement>) :
    RuntimeException(message) {
    init {
        // Runs after the superclass constructor has filled in the current trace, and replaces it
        // with the parsed frames.
        stackTrace = stackTraceElements
    }

    companion object {
        @JvmStatic
        fun getEngineException(message: String, stackInfo: Array<String>): EngineException {
            return create(message, stackInfo)
        }

        // Each entry has the form "class;method;file;line"
        fun create(message: String, stackTrace: Array<String>): EngineException {
            // Missing fields fall back to defaults and any fields past the fourth are ignored.
            // Example: "A;run" gives class A, method run, null file and line -1. "A;run;A.kt;x"
            // also gets line -1, because "x" is not a number.
            val stackTraceElements = stackTrace.map {
                val elements = it.split(";")
                StackTraceElement(
                    if (elements.lastIndex >= 0) {
                        elements[0]
                    } else {
                        ""
                    },
                    if (elements.lastIndex >= 1) {
                        elements[1]
                    } else {
                        ""
                    },
                    if (elements.lastIndex >= 2) {
                        elements[2]
                    } else {
                        null
                    },
                    elements.getOrNull(3)?.toIntOrNull() ?: -1,
                )
            }.toTypedArray()
            return EngineException(message, stackTraceElements)
        }
    }
}
