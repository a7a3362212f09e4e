package sdk.framework.legacy.util

import android.os.SystemClock
import android.util.Log

/** The start-up's steps in the log, each with the milliseconds since the process started. */
object StartupLog {
    fun log(message: String) {
        Log.i("StartupLog", "${SystemClock.elapsedRealtime() - android.os.Process.getStartElapsedRealtime()} ms: $message")
    }
}
