/*
 * Writes tag-prefixed lines under the PlayCore log tag. info formats and writes only when INFO is
 * loggable; errors always write.
 */
package playcore

import android.util.Log

/** The Play review's log. */
class PlayCoreLogger(val tag: String) {
    fun info(format: String, vararg args: Any?) {
        if (Log.isLoggable("PlayCore", Log.INFO)) {
            Log.i("PlayCore", "$tag : " + String.format(format, *args))
        }
    }

    companion object {
        fun logError(tag: String, message: String) {
            Log.e("PlayCore", "$tag : $message")
        }
    }
}
