/*
 * Packs a fixed AdShowManager.show call into a suspend block taking a CoroutineScope, so it can be
 * launched as a coroutine; the scope goes unused.
 */
package navidad.adapters.ad

import android.app.Activity
import com.ixtenix.inventory.api.core.AdUnits
import kotlinx.coroutines.CoroutineScope
import showing.AdParams

class ShowAdCoroutine(
    private val adShowManager: AdShowManager,
    private val adUnits: AdUnits,
    private val activity: Activity,
    private val adParams: AdParams
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        adShowManager.show(adUnits, activity, adParams)
    }
}
