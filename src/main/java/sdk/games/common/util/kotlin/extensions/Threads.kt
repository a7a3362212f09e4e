package sdk.games.common.util.kotlin.extensions

import android.os.Looper

/** Public compliance calls run on the main thread only. */
fun checkThread() {
    check(Looper.myLooper() == Looper.getMainLooper()) { "Compliance must be called on the main thread" }
}
