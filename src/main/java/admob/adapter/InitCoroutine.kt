package admob.adapter

import admob.common.AdmobUtils
import admob.common.runAdmobInit
import android.app.Activity
import callbacks.ResultCallback
import callbacks.StatusCallback
import ads.bidding.Initialized
import events.Initializing
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mediation.InitCompleted

class InitCoroutine(
    private val activity: Activity,
    private val showCallback: StatusCallback,
    private val failCallback: ResultCallback,
) {
    /**
     * Initializing is always sent first. On the fast path Initialized and then InitCompleted
     * follow, in that order.
     */
    suspend fun run() {
        showCallback.invoke(Initializing)

        // Already set up: report completion right away
        if (AdmobUtils.isInitialized) {
            // The status callback fires before the result callback, and the IO setup is skipped
            // entirely.
            showCallback.invoke(Initialized)
            failCallback.invoke(InitCompleted)
            return
        }

        // Otherwise run the setup off the main thread
        withContext(Dispatchers.IO) {
            runAdmobInit(
                activity,
                showCallback,
                failCallback,
            )
        }
    }
}
