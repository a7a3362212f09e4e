/*
 * Starts the AdMob SDK ahead of a load and reports through two callbacks: eventCallback gets
 * loading events and resultCallback gets the outcome.
 */
package admob.adapter

import ads.admob.AdmobSupport
import ads.bidding.Initialized
import android.app.Activity
import app.ads.mediation2.AdLoadingEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InterstitialLoadCoroutine(
    private val activity: Activity,
    private val eventCallback: (Any?) -> Any?,
    private val resultCallback: (Any?) -> Any?
) {
    suspend fun run() {
        // The bare AdLoadingEvent object goes out before the initialised check, on whichever
        // dispatcher run was called from.
        eventCallback(AdLoadingEvent)

        when {
            // Once the SDK has started, its initialisation is skipped, and Initialized is reported
            // directly.
            AdmobSupport.isInitialized -> {
                eventCallback(AdLoadingEvent.Ready)
                resultCallback(Initialized)
            }
            else -> {
                // Setup runs on the IO dispatcher, and run suspends until AdmobSupport.initialize
                // returns; the same two callbacks are passed on to it.
                withContext(Dispatchers.IO) {
                    AdmobSupport.initialize(activity, eventCallback, resultCallback)
                }
            }
        }
    }
}
