/*
 * Turns a callback-driven ad load into one suspending call: the marker loads with a
 * DeferredAdCallback wrapping a CompletableDeferred, and the caller resumes with the value that
 * completes it.
 */
package ads3

import android.app.Activity
import kotlinx.coroutines.CompletableDeferred

object AdAwaiter {
    suspend fun awaitAd(adsMarker: AdsMarker, activity: Activity): Any? =
        awaitAdInternal(adsMarker, activity)

    suspend fun awaitAdInternal(adsMarker: AdsMarker, activity: Activity): Any? {
        val deferred = CompletableDeferred<Any?>()
        val callback = DeferredAdCallback(deferred, 1)
        adsMarker.load(activity, callback)
        return deferred.await()
    }
}
