package review

import android.content.Context
import playcore.PlayCoreLogger
import playcore.PlayStoreConnection

/** The in-app review of this app: its package, and the Play Store connection when there is one. */
class ReviewManagerImpl(val context: Context) {
    val packageName: String = context.packageName
    val connection: PlayStoreConnection? = PlayStoreConnection.of(context)

    companion object {
        val logger = PlayCoreLogger("ReviewService")
    }
}
