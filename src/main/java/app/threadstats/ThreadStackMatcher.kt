/*
 * Reports whether any frame's class or method name contains the fragment; an empty trace gives
 * false.
 */
package app.threadstats

class ThreadStackMatcher {

    fun containsStackFrame(stackTrace: Array<StackTraceElement>, fragment: String): Boolean =
        stackTrace.any { element ->
            element.className.contains(fragment) ||
                element.methodName.contains(fragment)
        }
}
