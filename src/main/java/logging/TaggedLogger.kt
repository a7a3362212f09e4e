package logging

import android.util.Log

/** Writes to the Android log under one tag; the tag also names its breadcrumbs. */
class TaggedLogger(val tag: String) : app.logging.Logger {
    fun info(message: String) {
        Log.i(tag, message)
    }
}
