/*
 * Performs the same steps as ConsentCheckCoroutine: it emits a loading event, then either reports
 * LoadState.Initialized straight away when the debug flag is set, or runs SdkInitializer on the IO
 * dispatcher.
 */
package app.ads3

import android.app.Activity
import ads.adapter.AdResultCallback
import ads.adapter.DeferredCallback
import ads.bidding.LoadState
import app.ads.mediation2.InMobiConsentManager
import app.ads.mediation2.AdLoadingEvent
import app.sdk.DebugFlags
import app.sdk.SdkInitializer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ConsentPrefetchCoroutine(
    private val activity: Activity,
    private val onStatus: DeferredCallback,
    private val onResult: AdResultCallback
)  {
    suspend fun run() {
        onStatus.invoke(AdLoadingEvent)
        if (DebugFlags.initialized) {
            onStatus.invoke(InMobiConsentManager)
            onResult.invoke(LoadState.Initialized)
        } else {
            // The caller stays suspended until SdkInitializer.run returns off the calling thread.
            withContext(Dispatchers.IO) {
                SdkInitializer(activity, onStatus, onResult).run()
            }
        }
    }
}
