package com.ixtenix.felis.errorreporting

import android.content.Context
import android.util.Log

/**
 * Error reporting: breadcrumbs, metadata and non-fatal errors are kept in order for the next
 * report; sendLogs hands a report with all of them to the app's report sender.
 */
object FelisErrorReporting {
    private const val MAX_BREADCRUMBS = 100

    val breadcrumbs = ArrayDeque<String>()
    val metadata = LinkedHashMap<String, MutableMap<String, Any?>>()
    val nonFatalErrors = ArrayList<Throwable>()
    val sentReports = ArrayList<String>()

    @Synchronized
    fun reportBreadcrumb(message: String) {
        if (breadcrumbs.size == MAX_BREADCRUMBS) breadcrumbs.removeFirst()
        breadcrumbs.addLast(message)
    }

    fun reportBreadcrumb(tag: String, message: String) = reportBreadcrumb("$tag: $message")

    fun reportBreadcrumbWithMetadata(message: String, metadata: Map<String, Any?>, type: Any) =
        reportBreadcrumb("[$type] $message $metadata")

    @Synchronized
    fun addMetadata(section: String, key: String, value: Any?) {
        metadata.getOrPut(section) { LinkedHashMap() }[key] = value
    }

    @Synchronized
    fun addMetadata(section: String, values: Map<String, Any?>) {
        metadata.getOrPut(section) { LinkedHashMap() }.putAll(values)
    }

    @Synchronized
    fun reportNonFatalError(error: Throwable) {
        nonFatalErrors.add(error)
        Log.w("FelisErrorReporting", "non-fatal error", error)
    }

    fun reportException(error: Throwable) = reportNonFatalError(error)

    /** Builds the report of [error] with the breadcrumbs and metadata so far and sends it. */
    @Synchronized
    fun sendLogs(error: Throwable, fatal: Boolean, context: Context) {
        val report = buildString {
            append(if (fatal) "fatal " else "non-fatal ").append(context.packageName).append('\n')
            append(Log.getStackTraceString(error))
            metadata.forEach { (section, values) -> append("[").append(section).append("] ").append(values).append('\n') }
            breadcrumbs.forEach { append("> ").append(it).append('\n') }
        }
        sentReports.add(report)
        Log.i("FelisErrorReporting", report)
    }

}
