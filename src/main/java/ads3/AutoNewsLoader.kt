package ads3

import ad.selection.AdUnitLauncherBase
import ads.banner.AdType2
import android.app.Activity
import app.navidad.inventory.NavidadInventoryEnabledGate
import kotlinx.coroutines.CompletableDeferred

object AutoNewsLoader {

    suspend fun loadAutoNews(inventory: VerificationProvider, activity: Activity): Any? {
        return loadAutoNewsWithActivity(inventory, activity)
    }

    private suspend fun loadAutoNewsWithActivity(inventory: VerificationProvider, activity: Activity): Any? {
        val deferred = CompletableDeferred<Any?>()
        // Variant 0 selects auto news in the shared callback class. ManualNewsLoader uses variant
        // 1 with the same deferred.
        val callback = PreferenceCollectorManager(deferred, 0)
        val autoNews = (inventory as NavidadInventoryEnabledGate).delegate
        (autoNews as AdUnitLauncherBase).prepare(activity)

        // prepare has already run, so both branches see a prepared unit. Both branches pass the
        // callback to the unit.
        val isEnabled = AdTypeCheckerHolder.checker.isAdTypeEnabled(AdType2.AUTO_NEWS)

        if (isEnabled) {
            autoNews.loadAdUnits(activity, callback)
            autoNews.start()
        } else {
            autoNews.loadAdUnits(activity, callback)
        }

        // Suspends until the callback completes the result
        return deferred.await()
    }
}
