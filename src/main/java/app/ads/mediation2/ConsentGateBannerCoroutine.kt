/*
 * Emits AdLoadingEvent, then either emits InMobiConsentManager and reports Initialized at once
 * when AdMob is initialized, or runs AdmobInitializer.initialize on the IO dispatcher with both
 * callbacks, which leaves it to report completion.
 */
package app.ads.mediation2

import ads.bidding.Initialized
import android.app.Activity
import ads.adapter.AdResultCallback
import ads.adapter.DeferredCallback
import initializer.AdmobInitializer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun consentGateBanner(
    activity: Activity,
    onStateChanged: DeferredCallback,
    onFinished: AdResultCallback
) {
    onStateChanged(AdLoadingEvent)
    if (AdmobInitializer.isInitialized) {
        onStateChanged(InMobiConsentManager)
        onFinished(Initialized)
    } else {
        withContext(Dispatchers.IO) {
            AdmobInitializer.initialize(activity, onStateChanged, onFinished)
        }
    }
}
