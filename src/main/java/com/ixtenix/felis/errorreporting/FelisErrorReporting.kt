package com.ixtenix.felis.errorreporting

import android.util.Log

/**
 * Error reporting: breadcrumbs that tell what the app did before an error, written to the log.
 */
object FelisErrorReporting {
    fun reportBreadcrumb(tag: String, message: String) {
        Log.i(TAG, "$tag: $message")
    }

    fun reportBreadcrumbWithMetadata(message: String, metadata: Map<String, Any?>, type: Any) {
        Log.i(TAG, "$message $metadata ($type)")
    }

    private const val TAG = "FelisErrorReporting"
}
