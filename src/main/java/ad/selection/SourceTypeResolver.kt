/*
 * Counts each selection and records the count as error metadata. It then tags the ad unit with a
 * mediation platform inferred from provider ids, and hands loading to the factory along with the
 * selector's bidder data and tier.
 */
package ad.selection

import ads.adapter2.AdLoadEvent
import ads.adapter2.BaseAdAdapter
import app.events.ErrorMetadataReporter
import android.app.Activity
import com.ixtenix.inventory.navidad.o7.config.AdUnitConfig
import loadconfig.AdNetworkInfo

private fun SequentialAdSelector.resolveSourceType(
    eventsList: ArrayList<AdLoadEvent>,
    bidders: ArrayList<*>,
    activity: Activity,
    adUnitConfig: AdUnitConfig,
    loaderFactory: AdLoaderFactory,
    candidates: List<*>,
    networkInfo: AdNetworkInfo
): Any? {
    // The counter is incremented before it is reported, so the first call reports 1.
    numOfSelection++

    val selections = numOfSelection

    ErrorMetadataReporter.addErrorMetadata(
        "numberOfSelectionsFor", selections, adUnit.type
    )
    // Remembers which mediation the ad unit's providers belong to.
    selectedMediations[adUnit] = when {
        // LEVELPLAY is checked before MAX, so events matching both resolve to LEVELPLAY; every
        // event must be a BaseAdAdapter or the cast throws.
        eventsList.any { (it as BaseAdAdapter).providerId?.contains("levelplay") == true } -> MediationPlatform.LEVELPLAY
        eventsList.any { (it as BaseAdAdapter).providerId?.contains("max") == true } -> MediationPlatform.MAX
        else -> MediationPlatform.O7
    }
    return loaderFactory.loadAds(
        activity,
        adUnitConfig,
        eventsList,
        candidates,
        bidders,
        bidderData,
        indexTier,
        networkInfo
    )
}
