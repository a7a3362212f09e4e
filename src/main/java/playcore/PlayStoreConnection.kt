package playcore

import android.content.Context
import android.os.Handler
import android.os.Looper

/** The link to the Play Store app, which serves the in-app review; there is none without it. */
class PlayStoreConnection private constructor(private val handler: Handler) {
    fun getHandler(): Handler = handler

    companion object {
        fun of(context: Context): PlayStoreConnection? = runCatching {
            context.packageManager.getPackageInfo("com.android.vending", 0)
            PlayStoreConnection(Handler(Looper.getMainLooper()))
        }.getOrNull()
    }
}
