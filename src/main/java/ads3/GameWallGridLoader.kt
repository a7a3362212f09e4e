package ads3

import ad.selection.AdUnitLauncherBase
import ads.banner.AdType2
import android.app.Activity
import kotlinx.coroutines.CompletableDeferred
import navidad.adapters.ad.GameWallGridAdapter

object GameWallGridLoader {

    suspend fun loadGameWallGrid(inventory: AdManager, activity: Activity): Any? {
        return loadGameWallGridWithActivity(inventory, activity)
    }

    private suspend fun loadGameWallGridWithActivity(inventory: AdManager, activity: Activity): Any? {
        val deferred = CompletableDeferred<Any?>()
        // The PurchaseStorage callback is created with variant 0 and is meant to complete the
        // deferred awaited below.
        val callback = PurchaseStorage(deferred, 0)
        val gameWallGrid = (inventory as GameWallGridAdapter).delegate
        (gameWallGrid as AdUnitLauncherBase).prepare(activity)

        // prepare has already run on the unit. start() gets no callback; loadAdUnits in both
        // branches receives it.
        val isEnabled = AdTypeCheckerHolder.checker.isAdTypeEnabled(AdType2.GAME_WALL_GRID)

        if (isEnabled) {
            gameWallGrid.loadAdUnits(activity, callback)
            gameWallGrid.start()
        } else {
            gameWallGrid.loadAdUnits(activity, callback)
        }

        // Suspends until the callback completes the result
        return deferred.await()
    }
}
