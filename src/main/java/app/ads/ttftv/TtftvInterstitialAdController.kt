/*
 * Handles observer actions for an interstitial ad controller, passing every constructor dependency
 * unchanged to BaseAdController. Ordinal 1 looks up an ad in the storage and completes it, but
 * only when that ad is in the ENDING state. Ordinal 2 goes to the base handler, and any other
 * ordinal is ignored.
 */
package app.ads.ttftv

import adapters.AdAdapterFactory
import ad.selection.AdSelectorFactoryBundle
import adcore.BaseAdController
import adstorage.AdNetworkConfig
import adstorage.AdState
import adstorage.BaseAdStorage
import com.ixtenix.inventory.api.core.AdUnits
import container.AdContainer
import loading.AdLoader
import observers.AdObserverAction
import events.EventBus
import ads3.AppServices

class TtftvInterstitialAdController(
    adapterFactory: AdAdapterFactory,
    selectorBundle: AdSelectorFactoryBundle,
    config: AdNetworkConfig,
    loader: AdLoader,
    appServices: AppServices,
    container: AdContainer,
    units: AdUnits,
    eventBus: EventBus
) : BaseAdController(
    adapterFactory,
    selectorBundle,
    config,
    loader,
    appServices,
    container,
    units,
    eventBus
) {

    override fun onObserverAction(adObserverAction: AdObserverAction) {
        when (adObserverAction.ordinal) {
            1 -> {
                val availableAd =
                    (adStorage as BaseAdStorage).findAd(
                        null
                    ) ?: return
                if (availableAd.state != AdState.ENDING) {
                    return
                }
                completeAd()
            }
            2 -> super.onObserverAction(adObserverAction)
        }
    }
}
