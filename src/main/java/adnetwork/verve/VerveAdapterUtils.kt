/*
 * Holds the creative description shared by the three Verve adapters and the HyBid start-up step
 * they all call, plus helpers that turn a throwable into a no-fill error or an event.
 */
package adnetwork.verve

import ads.banner.CreativeApi
import ads.error.AdError
import ads.error.AdErrorCode
import ads.error.AdEvent
import android.app.Activity
import android.app.Application
import app.privacy.HyBidInitCallback
import net.pubnative.lite.sdk.HyBid

object VerveAdapterUtils {

    val verveNetwork = CreativeApi(
        "Verve",
        setOf(5, 6),
        setOf(1, 4, 2, 5, 3, 6, 7, 8, 11, 12).toSet(),
    )

    fun initSdk(
        context: Activity,
        placements: VervePlacements,
        callback: (Any?) -> Any?,
        deferred: (Any?) -> Any?,
    ) {
        // The COPPA listener object is handed to the deferred callback before HyBid.initialize
        // runs.
        val coppaConsentListener = CoppaConsentListener
        deferred.invoke(coppaConsentListener)
        // HyBid is initialized with the application context taken from the activity, and callback
        // is wrapped in the init listener.
        val application = context.applicationContext as Application
        val hyBidInitListener = HyBidInitCallback(callback)
        HyBid.initialize(placements.appId, application, hyBidInitListener)
    }

    fun noFillError(error: Throwable?): AdError {
        // A null throwable or a null message gives an empty message.
        return AdError(AdErrorCode.NO_FILL, error?.message ?: "")
    }

    fun unknownError(error: Throwable?): AdEvent {
        return AdEvent(1, error?.message ?: "")
    }
}
