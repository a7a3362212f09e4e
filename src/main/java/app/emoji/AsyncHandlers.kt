package app.emoji

import android.os.Handler
import android.os.Looper

object AsyncHandlers {
    /** A handler whose messages are not held back by the looper's sync barriers. */
    fun create(looper: Looper): Handler = Handler.createAsync(looper)
}
