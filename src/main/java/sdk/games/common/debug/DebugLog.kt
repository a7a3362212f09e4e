package sdk.games.common.debug

import android.util.Log

/** The compliance SDK's debug trace, in logcat under "O7Compliance". */
object DebugLog {
    fun log(message: String) {
        Log.d("O7Compliance", message)
    }
}
