/*
 * Reports a loading event, then either signals at once that the SDK is ready or runs
 * SdkInitializer on the IO dispatcher with the same two callbacks. When the debug flag says
 * initialization already happened, no initializer runs and the result is LoadState.Initialized.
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

class ConsentCheckCoroutine(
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
            // run() resumes only after SdkInitializer.run returns on the IO thread.
            withContext(Dispatchers.IO) {
                SdkInitializer(activity, onStatus, onResult).run()
            }
        }
    }
}
