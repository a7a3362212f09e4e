/*
 * Reports Loading first. If AdmobSupport is already set up, it then reports Ready and Initialized
 * and returns. Otherwise it suspends while AdmobSupport.initialize runs on the IO dispatcher with
 * both callbacks.
 */
package admob.adapter

import ads.admob.AdmobSupport
import android.app.Activity
import ads.bidding.Initialized
import app.ads.mediation2.AdLoadingEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InitCoroutine(
    private val activity: Activity,
    private val showCallback: (Any?) -> Any?,
    private val failCallback: (Any?) -> Any?,
) {
    suspend fun run() {
        showCallback.invoke(AdLoadingEvent.Loading)

        // Already set up: report completion right away
        if (AdmobSupport.isInitialized) {
            showCallback.invoke(AdLoadingEvent.Ready)
            failCallback.invoke(Initialized)
            return
        }

        // Otherwise run the setup off the main thread
        withContext(Dispatchers.IO) {
            // Reached only while isInitialized is false; later reports come from initialize
            // itself.
            AdmobSupport.initialize(
                activity,
                showCallback,
                failCallback,
            )
        }
    }
}
