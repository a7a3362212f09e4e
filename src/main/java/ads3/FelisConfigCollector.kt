/*
 * Connects O7AdsNavidad to live Ads config. It stores a kind-0 FelisAdsObserver, builds the
 * LiveData from liveConfig with ConfigFetchCoroutine as the producer, then calls observeForever.
 * That call reads both fields back from adsNavidad, so they must be set first.
 */
package ads3

import app.installed.AdConfig2
import app.installed.BillingTracker
import com.ixtenix.inventory.navidad.O7AdsNavidad
import kotlinx.coroutines.CoroutineScope

object FelisConfigCollector {

    suspend operator fun invoke(coroutineScope: CoroutineScope, adsNavidad: O7AdsNavidad, coreInstance: AdConfig2) {
        // Create observer for config changes
        adsNavidad.felisAdsConfigObserver = FelisAdsObserver(
            kind = 0,
            source = coroutineScope,
            target = adsNavidad
        )

        // Create LiveData from flow
        adsNavidad.felisAdsConfigLiveData = (coreInstance as BillingTracker).liveConfig { ConfigFetchCoroutine(it) }

        // Observe the LiveData
        adsNavidad.felisAdsConfigLiveData.observeForever(adsNavidad.felisAdsConfigObserver)
    }
}
