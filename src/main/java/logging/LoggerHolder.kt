package logging

import android.util.Log

/** The compliance code's optional debug log (off unless [enabled]). */
object LoggerHolder {
    @Volatile
    var enabled = false
    val fileLoggingEnabled get() = enabled
    var fileLogger = FileLogger { message -> Log.d("O7Compliance", message) }

    fun interface FileLogger {
        fun log(message: String)
    }
}
