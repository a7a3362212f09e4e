/*
 * Starts the AdMob SDK before rewarded loads, sending loading events to loadingCallback and the
 * outcome to resultCallback.
 */
package admob.adapter

import ads.admob.AdmobSupport
import ads.bidding.Initialized
import android.app.Activity
import app.ads.mediation2.AdLoadingEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RewardedLoadCoroutine(
    private val activity: Activity,
    private val loadingCallback: (Any?) -> Any?,
    private val resultCallback: (Any?) -> Any?
) {
    /**
     * The loading event always comes first. A started SDK skips setup and report Initialized at
     * once.
     */
    suspend fun run() {
        loadingCallback(AdLoadingEvent)

        when {
            AdmobSupport.isInitialized -> {
                loadingCallback(AdLoadingEvent.Ready)
                resultCallback(Initialized)
            }
            else -> {
                // Setup moves to the IO dispatcher, and run suspends until AdmobSupport.initialize
                // returns; both callbacks are passed on unchanged.
                withContext(Dispatchers.IO) {
                    AdmobSupport.initialize(activity, loadingCallback, resultCallback)
                }
            }
        }
    }
}
