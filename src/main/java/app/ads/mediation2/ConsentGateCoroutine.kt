/*
 * Follows the same steps as consentGateBanner. It emits AdLoadingEvent and, if AdMob is
 * initialized, emits InMobiConsentManager and reports Initialized. Otherwise it hands both
 * callbacks to initialization.
 */
package app.ads.mediation2

import ads.bidding.Initialized
import android.app.Activity
import ads.adapter.AdResultCallback
import ads.adapter.DeferredCallback
import initializer.AdmobInitializer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun consentGate(
    activity: Activity,
    onStateChanged: DeferredCallback,
    onFinished: AdResultCallback,
) {
    onStateChanged(AdLoadingEvent)

    if (AdmobInitializer.isInitialized) {
        onStateChanged(InMobiConsentManager)
        onFinished(Initialized)
    } else {
        // Moves initialization onto an IO thread; the caller suspends until initialize returns.
        withContext(Dispatchers.IO) {
            AdmobInitializer.initialize(activity, onStateChanged, onFinished)
        }
    }
}
