package ads3

import ad.selection.AdUnitLauncherBase
import ads.banner.AdType2
import android.app.Activity
import app.navidad.inventory.LegacyInventoryEnabledGate
import kotlinx.coroutines.CompletableDeferred

object ManualNewsLoader {

    suspend fun loadManualNews(inventory: UpdatePriority, activity: Activity): Any? {
        return loadManualNewsWithActivity(inventory, activity)
    }

    private suspend fun loadManualNewsWithActivity(inventory: UpdatePriority, activity: Activity): Any? {
        val deferred = CompletableDeferred<Any?>()
        // Variant 1 of PreferenceCollectorManager is used here. AutoNewsLoader uses variant 0 with
        // the same deferred pattern.
        val callback = PreferenceCollectorManager(deferred, 1)
        val manualNews = (inventory as LegacyInventoryEnabledGate).delegate
        (manualNews as AdUnitLauncherBase).prepare(activity)

        val isEnabled = AdTypeCheckerHolder.checker.isAdTypeEnabled(AdType2.MANUAL_NEWS)

        // prepare has already run on the unit. start() takes no callback, so both branches pass
        // it to loadAdUnits.
        if (isEnabled) {
            manualNews.loadAdUnits(activity, callback)
            manualNews.start()
        } else {
            manualNews.loadAdUnits(activity, callback)
        }

        // Suspends until the callback completes the result
        return deferred.await()
    }
}
