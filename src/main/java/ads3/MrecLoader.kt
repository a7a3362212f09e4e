package ads3

import ad.selection.AdUnitLauncherBase
import ads.banner.AdType2
import android.app.Activity
import kotlinx.coroutines.CompletableDeferred
import navidad.adapters.ad.MrecAdapter

object MrecLoader {

    suspend fun loadMrec(inventory: ReceiverTask, activity: Activity): Any? {
        return loadMrecWithActivity(inventory, activity)
    }

    private suspend fun loadMrecWithActivity(inventory: ReceiverTask, activity: Activity): Any? {
        val deferred = CompletableDeferred<Any?>()
        // AdViewHost variant 1 is used here. DreamBubbleLoader shares the class and uses variant
        // 0.
        val callback = AdViewHost(deferred, 1)
        val mrec = (inventory as MrecAdapter).delegate
        (mrec as AdUnitLauncherBase).prepare(activity)

        val isEnabled = AdTypeCheckerHolder.checker.isAdTypeEnabled(AdType2.MREC)

        // Unlike DreamBubbleLoader, prepare runs first here. Both paths pass the callback to the
        // unit.
        if (isEnabled) {
            mrec.loadAdUnits(activity, callback)
            mrec.start()
        } else {
            mrec.loadAdUnits(activity, callback)
        }

        // Suspends until the callback completes the result
        return deferred.await()
    }
}
