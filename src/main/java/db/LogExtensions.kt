package db

import android.util.Log

/**
 * Logs this throwable as an error, with its stack trace.
 */
fun Throwable.logE() {
    Log.e("App", message ?: javaClass.name, this)
}
