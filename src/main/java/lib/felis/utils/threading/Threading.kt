package lib.felis.utils.threading

import android.os.Handler
import android.os.Looper

/** Runs [block] now when on the main thread, else posts it there. */
fun runOnMainThread(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
}
