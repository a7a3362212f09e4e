package com.ixtenix.felis.errorreporting

import android.app.Activity
import breadcrumbs.BreadcrumbType
import com.bugsnag.android.Bugsnag

/**
 * The one door to crash reporting: metadata, breadcrumbs and handled errors go to Bugsnag once
 * BugsnagInitializer has started it; before that they are dropped.
 */
object FelisErrorReporting {

    @JvmStatic
    fun addMetadata(section: String, key: String, value: Any?) {
        if (Bugsnag.isStarted()) Bugsnag.addMetadata(section, key, value)
    }

    @JvmStatic
    fun addMetadata(section: String, values: Map<String, Any?>) {
        if (Bugsnag.isStarted()) Bugsnag.addMetadata(section, values)
    }

    @JvmStatic
    fun reportBreadcrumb(message: String) {
        if (Bugsnag.isStarted()) Bugsnag.leaveBreadcrumb(message)
    }

    @JvmStatic
    fun reportBreadcrumb(tag: String, message: String) = reportBreadcrumb("$tag: $message")

    @JvmStatic
    fun reportBreadcrumbWithMetadata(message: String, metadata: Map<String, Any?>, type: BreadcrumbType) {
        if (Bugsnag.isStarted()) {
            Bugsnag.leaveBreadcrumb(message, metadata, com.bugsnag.android.BreadcrumbType.valueOf(type.name.uppercase()))
        }
    }

    @JvmStatic
    fun reportNonFatalError(throwable: Throwable) {
        if (Bugsnag.isStarted()) Bugsnag.notify(throwable)
    }

    @JvmStatic
    fun reportException(tag: String, throwable: Throwable) {
        reportBreadcrumb(tag, throwable.toString())
        reportNonFatalError(throwable)
    }

    /** Saves and sends the engine's stack trace as a report of its own; [fatal] marks it unhandled. */
    @JvmStatic
    fun sendLogs(throwable: Throwable, fatal: Boolean, activity: Activity?) {
        if (!Bugsnag.isStarted()) return
        Bugsnag.notify(throwable) { event ->
            event.isUnhandled = fatal
            activity?.let { event.addMetadata("O7", "activity", it.javaClass.name) }
            true
        }
    }
}
