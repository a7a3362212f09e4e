package app.logging

import java.io.File

/** Appends each (time, message) line to its file. */
class FileLogger(private val file: File) {
    fun writeLog(time: Long, message: String) {
        file.appendText("$time $message\n")
    }
}
