package ads3

import ads.banner.AdType2
import android.app.Activity
import kotlinx.coroutines.CompletableDeferred
import navidad.adapters.ad.DreamBubbleAdapter

object DreamBubbleLoader {

    suspend fun loadDreamBubble(inventory: AdUnitSwitchMap, activity: Activity): Any? {
        return loadDreamBubbleWithActivity(inventory, activity)
    }

    private suspend fun loadDreamBubbleWithActivity(inventory: AdUnitSwitchMap, activity: Activity): Any? {
        val deferred = CompletableDeferred<Any?>()
        // Variant 0 of AdViewHost is used for dream bubble. MrecLoader uses variant 1 of the same
        // class.
        val callback = AdViewHost(deferred, 0)
        val dreamBubble = (inventory as DreamBubbleAdapter).delegate

        val isEnabled = AdTypeCheckerHolder.checker.isAdTypeEnabled(AdType2.DREAM_BUBBLE)

        // No prepare(activity) runs before either branch here. Both paths hand the callback to
        // the unit.
        if (isEnabled) {
            dreamBubble.loadAdUnits(activity, callback)
            dreamBubble.start()
        } else {
            dreamBubble.loadAdUnits(activity, callback)
        }

        // Suspends until the callback completes the result
        return deferred.await()
    }
}
