package com.ixtenix.felis.errorreporting

import android.util.Log

/**
 * The app's error reporting: breadcrumbs (the steps before an error) and metadata (the state at
 * that time), written to the log.
 */
object FelisErrorReporting {
    private const val TAG = "FelisErrorReporting"

    @JvmStatic
    fun reportBreadcrumb(tag: String, message: String) {
        Log.i(tag, message)
    }

    @JvmStatic
    fun addMetadata(section: String, key: String, value: Any?) {
        Log.i(TAG, "$section.$key = $value")
    }
}
