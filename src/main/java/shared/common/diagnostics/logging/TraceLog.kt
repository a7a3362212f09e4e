package shared.common.diagnostics.logging

import android.util.Log

/** Diagnostic lines of the native side. */
object TraceLog {
    @JvmStatic
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun trace(message: String) {
        Log.v("TraceLog", message)
    }
}
