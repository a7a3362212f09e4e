/*
 * Builds a RuntimeException whose stack trace is replaced by frames supplied as text. The
 * companion factory turns each text line into a StackTraceElement and passes the array to the
 * constructor, whose init block installs it.
 */
package com.ixtenix.engine.exception

import androidx.annotation.Keep

/**
 * Exception with a custom stack trace.
 */
@Keep
open class EngineException(message: String, stackTraceElements: Array<StackTraceElement>) :
    RuntimeException(message) {
    init {
        // This overwrites the trace captured at construction, so only the supplied frames are
        // reported.
        stackTrace = stackTraceElements
    }

    /**
     * An empty input array is replaced by one empty line, so the exception always carries at least
     * one frame, with blank class and method names.
     */
    companion object {
        private const val STACK_TRACE_LINE_0 = 0
        private const val STACK_TRACE_LINE_1 = 1
        private const val STACK_TRACE_LINE_2 = 2
        private const val STACK_TRACE_LINE_3 = 3

        // Each line is split on ';' into declaring class, method name, file name and line number.
        @JvmStatic
        fun getEngineException(message: String, stackTrace: Array<String>): EngineException =
            EngineException(
                message,
                (if (stackTrace.isEmpty()) arrayOf("") else stackTrace)
                    .map { line ->
                        val tokens = line.split(";")
                        // Missing tokens become empty class and method names and a null file name,
                        // and a missing or non-numeric line number becomes -1. For example,
                        // "A;run" yields A.run with no file and line -1.
                        StackTraceElement(
                            tokens.getOrNull(STACK_TRACE_LINE_0).orEmpty(),
                            tokens.getOrNull(STACK_TRACE_LINE_1).orEmpty(),
                            tokens.getOrNull(STACK_TRACE_LINE_2),
                            tokens.getOrNull(STACK_TRACE_LINE_3)?.toIntOrNull() ?: -1
                        )
                    }
                    .toTypedArray()

            )
    }
}
